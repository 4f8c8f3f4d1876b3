/*
 * Fills a table at class initialization that maps SearchType ordinal to case number: recommend 1,
 * templates 2, widgets 3, iconsets 4, wallpapers 5, icons 6. Each write has its own try block, so
 * a constant gone at run time leaves only its slot at 0. A constant not listed also keeps 0.
 */
package app.ui.adapters;

import com.sytenia.model.SearchType;

// Ordinal lookup table used by switch statements over SearchType.
public abstract class SearchTypeMapping {
    public static final int[] $SwitchMap$com$sytenia$model$SearchType;

    static {
        int[] searchTypes = new int[SearchType.values().length];
        try {
            searchTypes[SearchType.recommend.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            searchTypes[SearchType.templates.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            searchTypes[SearchType.widgets.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            searchTypes[SearchType.iconsets.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            searchTypes[SearchType.wallpapers.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            searchTypes[SearchType.icons.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$sytenia$model$SearchType = searchTypes;
    }
}
