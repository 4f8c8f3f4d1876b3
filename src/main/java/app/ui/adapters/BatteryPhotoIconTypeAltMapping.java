/*
 * Fills an int table once, at class initialization, indexed by BatteryPhotoIconType ordinal: none
 * 1, circleGauge 2, filledVertical 3, horizontalBar 4 and lightning 5. A constant that is missing
 * at run time, or not listed, keeps 0.
 */
package app.ui.adapters;

import com.sytenia.entity.BatteryPhotoIconType;

// Ordinal lookup table used by switch statements over BatteryPhotoIconType.
public abstract class BatteryPhotoIconTypeAltMapping {
    public static final int[] $SwitchMap$com$sytenia$entity$BatteryPhotoIconType;

    static {
        // Sized from values().length, so every current constant has a slot even if it gets no
        // number.
        int[] iconTypes = new int[BatteryPhotoIconType.values().length];
        try {
            iconTypes[BatteryPhotoIconType.none.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iconTypes[BatteryPhotoIconType.circleGauge.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iconTypes[BatteryPhotoIconType.filledVertical.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iconTypes[BatteryPhotoIconType.horizontalBar.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iconTypes[BatteryPhotoIconType.lightning.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$sytenia$entity$BatteryPhotoIconType = iconTypes;
    }
}
