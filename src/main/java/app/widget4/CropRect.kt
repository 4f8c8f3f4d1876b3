package app.widget4

import android.graphics.Rect
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * The centred part of a [srcWidth] x [srcHeight] source that has the aspect of [dstWidth] x
 * [dstHeight], so drawing it into that size crops instead of stretching.
 */
fun computeCropRect(srcWidth: Int, srcHeight: Int, dstWidth: Int, dstHeight: Int): Rect {
    val srcW = max(1, srcWidth)
    val srcH = max(1, srcHeight)
    val dstAspect = max(1, dstWidth).toFloat() / max(1, dstHeight).toFloat()
    return if (srcW.toFloat() / srcH > dstAspect) {
        // Wider than the target: keep the full height and centre the cropped width.
        val cropW = (srcH * dstAspect).roundToInt().coerceIn(1, srcW)
        val left = (srcW - cropW) / 2
        Rect(left, 0, left + cropW, srcH)
    } else {
        // Taller (or equal): keep the full width and centre the cropped height.
        val cropH = (srcW / dstAspect).roundToInt().coerceIn(1, srcH)
        val top = (srcH - cropH) / 2
        Rect(0, top, srcW, top + cropH)
    }
}
