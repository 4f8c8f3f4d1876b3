package com.sytenia.model

import app.logging2.CodecCallbacks
import android.content.Context
import android.content.res.Configuration
import android.util.Size
import app.prefs.PrefsUtils
import app.widget4.WidgetDesignData
import app.widget4.WidgetSize
import kotlin.math.roundToInt
import kotlin.math.sqrt

object WidgetSetManager {
    private const val TABLET_PERSISTED_BITMAP_MAX_BASE_BYTES = 1_048_576L
    private const val TABLET_PERSISTED_BITMAP_TARGET_SCALE = 2f
    private const val TABLET_PERSISTED_BITMAP_HEADROOM_RATIO = 0.9
    private const val TABLET_PERSISTED_BITMAP_MAX_FINAL_BYTES = 4_194_304L
    const val REMOTE_VIEWS_MAX_BITMAP_BYTES = 1_048_576L

    /** Scales a size down so that its 4-byte-per-pixel bitmap fits the RemoteViews limit, keeping aspect ratio. */
    fun scaleToBitmapLimit(widthDp: Int, heightDp: Int): Pair<Int, Int> {
        // Long math avoids Int overflow. For example, 1024x1024 needs 4,194,304 bytes, so the
        // scale is sqrt(0.25) = 0.5, giving 512x512.
        val rawBytes = widthDp.toLong() * heightDp.toLong() * 4L
        if (rawBytes <= REMOTE_VIEWS_MAX_BITMAP_BYTES) return widthDp to heightDp
        val scale = sqrt(REMOTE_VIEWS_MAX_BITMAP_BYTES.toDouble() / rawBytes.toDouble())
        // Truncation keeps the result at or under the limit; each side stays at least 1.
        val safeW = maxOf(1, (widthDp * scale).toInt())
        val safeH = maxOf(1, (heightDp * scale).toInt())
        CodecCallbacks.relaySecond()
        return safeW to safeH
    }

    /**
     * Build [WidgetDesignData] from the value stored under [key] (see [buildWidgetKey]).
     * Returns null if no value is stored under the key.
     */
    fun createWidget(context: Context, key: String): WidgetDesignData? {
        if (!PrefsUtils.hasPref(key)) {
            CodecCallbacks.relayFourth()
            return null
        }
        val data = PrefsUtils.readStringPref(key)
        CodecCallbacks.relayFourth()
        return WidgetDesignData(data, context)
    }

    /** Build the widget key from a widget size and appWidgetId. */
    fun buildWidgetKey(appWidgetId: Int, widgetSize: String): String = "widget_${widgetSize}_$appWidgetId"

    /** Detect dark mode using Configuration.uiMode. */
    fun isDarkMode(context: Context): Boolean {
        val uiNightMode = context.resources?.configuration?.uiMode?.and(
            Configuration.UI_MODE_NIGHT_MASK,
        )
        return uiNightMode == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Bitmap size for a widget: twice the screen size, fitted to the widget's
     * aspect ratio and scaled down to 90% of the RemoteViews bitmap cap.
     * Falls back to the widget's base size if the result would be smaller.
     */
    fun computeWidgetBitmapSize(context: Context, widgetType: WidgetSize): Size {
        val baseSize = widgetType.size
        val aspectRatio = widgetType.aspectRatio
        // Requests twice the screen size, but never less than the widget's base size.
        val physicalWidthPx = maxOf(
            baseSize.width,
            (context.resources.displayMetrics.widthPixels * TABLET_PERSISTED_BITMAP_TARGET_SCALE).roundToInt(),
        )
        val physicalHeightPx = maxOf(
            baseSize.height,
            (context.resources.displayMetrics.heightPixels * TABLET_PERSISTED_BITMAP_TARGET_SCALE).roundToInt(),
        )

        val widthPx = aspectRatio.width.coerceAtLeast(1f)
        val heightPx = aspectRatio.height.coerceAtLeast(1f)
        val requestWidthPx = physicalWidthPx.coerceAtLeast(1)
        val requestHeightPx = physicalHeightPx.coerceAtLeast(1)
        // Fits the widget's aspect ratio inside the request. For example, a 1080x2400 screen gives
        // 2160x4800, and a 1:1 ratio yields 2160x2160.
        val widthFromHeight = requestHeightPx.toFloat() * (widthPx / heightPx)
        val (boundedRequestWidthPx, boundedRequestHeightPx) = if (widthFromHeight <= requestWidthPx) {
            widthFromHeight.roundToInt().coerceAtLeast(1) to requestHeightPx
        } else {
            requestWidthPx to (requestWidthPx.toFloat() * (heightPx / widthPx)).roundToInt().coerceAtLeast(1)
        }

        // 1,048,576 × 0.9 = 943,718 bytes, which is smaller than the base cap, so it becomes the
        // budget.
        val safeBitmapBudgetBytes =
            (REMOTE_VIEWS_MAX_BITMAP_BYTES * TABLET_PERSISTED_BITMAP_HEADROOM_RATIO).toLong()
        val bitmapBudgetBytes =
            minOf(TABLET_PERSISTED_BITMAP_MAX_BASE_BYTES, safeBitmapBudgetBytes)
        val requestedBytes =
            boundedRequestWidthPx.toLong() * boundedRequestHeightPx.toLong() * 4L
        val (renderWidthPx, renderHeightPx) = if (requestedBytes <= bitmapBudgetBytes) {
            boundedRequestWidthPx to boundedRequestHeightPx
        } else {
            // Continuing the example, 2160x2160 needs 18,662,400 bytes; the scale is about 0.2249,
            // giving roughly 486x486.
            val scale = sqrt(bitmapBudgetBytes.toDouble() / requestedBytes.toDouble())
            val scaledWidth =
                (boundedRequestWidthPx * scale).roundToInt().coerceAtLeast(1)
            val scaledHeight =
                (boundedRequestHeightPx * scale).roundToInt().coerceAtLeast(1)
            scaledWidth to scaledHeight
        }
        // If scaling falls below the base size in either dimension, the base size is returned,
        // even when it exceeds the budget.
        if (renderWidthPx >= baseSize.width && renderHeightPx >= baseSize.height) {
            return Size(renderWidthPx, renderHeightPx)
        }

        return baseSize
    }
}
