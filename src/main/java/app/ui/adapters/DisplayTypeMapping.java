/*
 * Fills a table at class initialization that maps DisplayType ordinal to case number: templates 1,
 * widgets 2, iconsets 3, wallpapers 4, livephotos 5. Each write has its own try block, so a
 * missing constant leaves only its slot at 0.
 */
package app.ui.adapters;

import com.sytenia.model.DisplayType;

// Ordinal lookup tables used by switch statements over enums.
public abstract class DisplayTypeMapping {
    public static final int[] $SwitchMap$com$sytenia$model$DisplayType;

    static {
        int[] displayTypes = new int[DisplayType.values().length];
        try {
            displayTypes[DisplayType.templates.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            displayTypes[DisplayType.widgets.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            displayTypes[DisplayType.iconsets.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            displayTypes[DisplayType.wallpapers.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            displayTypes[DisplayType.livephotos.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$sytenia$model$DisplayType = displayTypes;
        // This second table is sized by WallpaperScreen and written by position, not by ordinal:
        // positions 0, 1 and 2 get 1, 2 and 3. WallpaperScreen therefore needs at least three
        // constants.
        int[] tabTypes = new int[WallpaperScreen.values().length];
        try {
            tabTypes[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            WallpaperScreen home = WallpaperScreen.home;
            tabTypes[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            WallpaperScreen home = WallpaperScreen.home;
            tabTypes[2] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
