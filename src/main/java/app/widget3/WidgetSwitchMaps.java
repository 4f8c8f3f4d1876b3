/*
 * A static initializer builds tables mapping enum ordinals to small case numbers for switch
 * statements over those enums. Each table is sized to its enum's `values().length`, so any ordinal
 * not listed maps to 0. Only the `Bitmap.Config` table is stored in a field.
 */
package app.widget3;

import android.graphics.Bitmap;

import app.widget.OwnershipState;
import app.widget.WidgetStyle;
import app.widget4.WidgetSize;
import app.widget4.WidgetSizeCompanion;

public abstract class WidgetSwitchMaps {
    /**
     * Indexed by `Bitmap.Config` ordinal: `ALPHA_8` gives 1, `RGB_565` 2, `ARGB_4444` 3,
     * `RGBA_F16` 4 and `HARDWARE` 5. Any other config, such as `ARGB_8888`, gives 0, which a
     * switch treats as matching no listed case.
     */
    public static final int[] bitmapConfigSwitchMap;

    // Lookup tables from enum ordinals to switch case labels.
    static {
        int[] contentTypeMap = new int[WidgetStyle.values().length];
        try {
            // Fixed indices 40, 41, 86 and 87 need WidgetStyle to have at least 88 values. An
            // out-of-range index throws ArrayIndexOutOfBoundsException, which these catches do not
            // cover.
            contentTypeMap[40] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            WidgetStyle.Companion companion = WidgetStyle.Companion;
            contentTypeMap[41] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            WidgetStyle.Companion companion = WidgetStyle.Companion;
            contentTypeMap[86] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            WidgetStyle.Companion companion = WidgetStyle.Companion;
            contentTypeMap[87] = 4;
        } catch (NoSuchFieldError e) {}
        // Each entry has its own try, so a constant missing from the running platform's
        // `Bitmap.Config` leaves only its own slot at 0. `RGBA_F16` and `HARDWARE` exist only on
        // newer Android releases.
        int[] bitmapConfigMap = new int[Bitmap.Config.values().length];
        try {
            bitmapConfigMap[Bitmap.Config.ALPHA_8.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            bitmapConfigMap[Bitmap.Config.RGB_565.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            bitmapConfigMap[Bitmap.Config.ARGB_4444.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            bitmapConfigMap[Bitmap.Config.RGBA_F16.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            bitmapConfigMap[Bitmap.Config.HARDWARE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        bitmapConfigSwitchMap = bitmapConfigMap;
        // Fixed index 5 needs `OwnershipState` to have at least six values, and index 2 needs
        // `WidgetSize` to have at least three. In both tables the higher index gets case 1 only
        // where it is 2, and index 2 or 1 maps as assigned below.
        int[] ownershipMap = new int[OwnershipState.values().length];
        try {
            ownershipMap[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            OwnershipState unowned = OwnershipState.unowned;
            ownershipMap[5] = 2;
        } catch (NoSuchFieldError e) {}
        int[] widgetSizeMap = new int[WidgetSize.values().length];
        try {
            widgetSizeMap[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            WidgetSizeCompanion companion = WidgetSize.Companion;
            widgetSizeMap[1] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
