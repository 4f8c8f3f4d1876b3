/*
 * Shared helpers: a fixed list of five battery-level range labels, a local broadcast asking for a
 * preview-only reload, and a builder for rounded rectangle drawables. The builder takes sizes in
 * dp and colors as strings. Color strings go through parseColorOrInt, which catches parse errors
 * and yields 0 when neither parser accepts the text.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.WidgetUtilsExt;

import com.sytenia.MyApp;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.Result.Failure;
import kotlin.ResultKt;
import app.widget4.ActionKey;

public abstract class WidgetUtils {

    /**
     * Five labels that cover 0 to 100% with no gaps between them.
     */
    public static final List<String> batteryLevelRanges = CollectionsKt.listOf(
            new String[]{"0-5%", "6-20%", "21-50%", "51-80%", "81-100%"}
    );

    public static final void reloadPreview(Context context) {
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(context);
        ActionKey actionKey = ActionKey.openBatterySlotImagePicker;
        instance.sendBroadcast(new Intent("reloadEditWidgetPreviewOnly"));
    }

    public static final GradientDrawable createRoundedDrawable(int cornerRadiusDp, int strokeWidthDp, String fillColor, String strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        // The corner radius is scaled by the density of the context returned by appContext(), not
        // a passed context; for example, 8 dp at density 3.0 gives 24 px.
        float f = cornerRadiusDp;
        MyApp instance = MyApp.instance;
        gradientDrawable.setCornerRadius(f * android.support.v4.media.session.b_2.appContext().getResources().getDisplayMetrics().density);
        gradientDrawable.setColor(parseColorOrInt(fillColor));
        // A stroke width of 0 or less draws no border, and strokeColor is then not parsed.
        if (strokeWidthDp > 0) {
            gradientDrawable.setStroke(dpToPixelsInt(strokeWidthDp, android.support.v4.media.session.b_2.appContext()), parseColorOrInt(strokeColor));
        }
        return gradientDrawable;
    }

    public static final int dpToPixelsInt(int i, Context context) {
        // Truncates toward zero, unlike ResourceIdsUtils.dpToPixels: 3 dp at density 2.625 gives
        // 7.875, and so 7.
        return (int) (i * context.getResources().getDisplayMetrics().density);
    }

    // Tries Color.parseColor first, then the hex parser, and falls back to 0.
    public static final int parseColorOrInt(String str) {
        Object obj;
        try {
            obj = Color.parseColor(str);
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        // A Failure here means Color.parseColor threw, for example on an unknown color name. Only
        // then is parseHexColor tried. If that also fails the result is 0, which as an ARGB color
        // is fully transparent black.
        if (obj instanceof Failure) {
            Object obj2;
            try {
                obj2 = WidgetUtilsExt.parseHexColor(str);
            } catch (Throwable th2) {
                obj2 = ResultKt.createFailure(th2);
            }
            Integer fallback = 0;
            obj = ((Number) (obj2 instanceof Failure ? fallback : obj2)).intValue();
        }

        return ((Number) obj).intValue();
    }
}
