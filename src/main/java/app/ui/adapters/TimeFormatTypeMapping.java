/*
 * Builds a table at class initialization that maps TimeFormatType ordinal to case number: HOUR_24
 * gives 1 and HOUR_12 gives 2. Any other or missing constant keeps 0.
 */
package app.ui.adapters;

import com.sytenia.entity.TimeFormatType;

// Ordinal lookup table used by switch statements over TimeFormatType.
public abstract class TimeFormatTypeMapping {
    public static final int[] $SwitchMap$com$sytenia$entity$TimeFormatType;

    static {
        int[] formatTypes = new int[TimeFormatType.values().length];
        try {
            formatTypes[TimeFormatType.HOUR_24.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            formatTypes[TimeFormatType.HOUR_12.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$sytenia$entity$TimeFormatType = formatTypes;
    }
}
