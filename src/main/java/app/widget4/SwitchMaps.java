/*
 * Builds lookup tables that turn enum constants into small case numbers for switch statements,
 * publishing one for DisplayType and one indexed by ContentCategory position. Each array is sized
 * to its enum's constant count and starts all zeros, so a constant with no entry reaches the
 * default case. Every assignment sits in its own try, so a NoSuchFieldError from a constant
 * missing at run time leaves only that slot at 0 rather than failing class initialization.
 */
package app.widget4;

import com.sytenia.model.DisplayType;
import com.sytenia.model.DynamicHandleType;

public abstract class SwitchMaps {
    public static final int[] $SwitchMap$com$sytenia$model$DisplayType;
    public static final int[] $SwitchMap$app$widget4$HandleKind;

    static {
        int[] displayTypes = new int[DisplayType.values().length];
        try {
            // ordinal() keeps this table right if DisplayType is reordered: templates maps to case
            // 1 and iconsets to case 2.
            displayTypes[DisplayType.templates.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            displayTypes[DisplayType.iconsets.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$sytenia$model$DisplayType = displayTypes;
        // These slots are fixed literal indices, not ordinal() lookups, so they depend on
        // ContentCategory's declaration order.
        int[] handleKinds = new int[ContentCategory.values().length];
        // ContentCategory must have at least nine constants: an index past the end throws
        // ArrayIndexOutOfBoundsException, which these catches do not handle, so class
        // initialization would fail.
        try {
            // In full, positions map to cases as 1 to 1, 2 to 5, 3 to 6, 4 to 8, 5 to 2, 6 to 3, 7
            // to 7 and 8 to 4; position 0 stays 0 and reaches the default.
            handleKinds[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ContentCategory.Companion companion = ContentCategory.Companion;
            handleKinds[5] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ContentCategory.Companion companion = ContentCategory.Companion;
            handleKinds[6] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ContentCategory.Companion companion = ContentCategory.Companion;
            handleKinds[8] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ContentCategory.Companion companion = ContentCategory.Companion;
            handleKinds[2] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ContentCategory.Companion companion = ContentCategory.Companion;
            handleKinds[3] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ContentCategory.Companion companion = ContentCategory.Companion;
            handleKinds[7] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            ContentCategory.Companion companion = ContentCategory.Companion;
            handleKinds[4] = 8;
        } catch (NoSuchFieldError e) {}
        // DynamicHandleType constants are numbered 1 to 26 in the order listed below and looked up
        // by ordinal, so the numbering holds even if that enum's order changes.
        int[] handleTypes = new int[DynamicHandleType.values().length];
        try {
            handleTypes[DynamicHandleType.group.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.contact.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.fortune.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.record.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.user.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.url.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.shop.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.lockscreen.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.template.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.widget.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.iconset.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.diy.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.livephoto.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.wallpaper.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            // Search variants take cases 15 to 21 and invite variants 22 to 26, each group
            // numbered in one unbroken run.
            handleTypes[DynamicHandleType.search_template.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.search_widget.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.search_widget_func.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.search_iconset.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.search_wallpaper.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.search_lockscreen.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.search_livephoto.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.invite_livephoto.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.invite_icon.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.invite_wallpaper.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.invite_giftolive.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            handleTypes[DynamicHandleType.invite_diy.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        // Assigned only after every slot is set, and as a static final written during class
        // initialization, so any reader sees the finished table.
        $SwitchMap$app$widget4$HandleKind = handleKinds;
    }
}
