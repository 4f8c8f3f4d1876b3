/*
 * Holds two fixed Integer arrays of numeric ids and a helper that turns dp into pixels. The helper
 * multiplies by the display density of the given context and passes the product to
 * DrawableUtils.roundToInt.
 */
package app.ui.adapters;

import android.content.Context;

import graphics.DrawableUtils;

public abstract class ResourceIdsUtils {

    public static final Integer[] shortThemeIds = {
            2132018679, 2132018680, 2132018675
    };

    public static final Integer[] themeIds = {
            2132018439, 2132018679, 2132018680, 2132018675, 2132017157, 2132018674
    };

    public static final int dpToPixels(int dp, Context context) {
        return DrawableUtils.roundToInt(dp * context.getResources().getDisplayMetrics().density);
    }
}
