package app.imaging

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import kotlin.math.abs
import kotlin.math.ceil

/**
 * A copy of this bitmap over a blurred drop shadow of its own shape: [shadow] is the blur radius
 * in px, the offsets move the shadow, [colorInt] tints it. The result grows by the radius and the
 * offsets on each side so nothing of the shadow is cut off.
 */
fun Bitmap.shadowBitmap(shadow: Float, offsetX: Float, offsetY: Float, colorInt: Int): Bitmap {
    val pad = ceil(shadow + maxOf(abs(offsetX), abs(offsetY))).toInt().coerceAtLeast(0)
    val result = Bitmap.createBitmap(width + pad * 2, height + pad * 2, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)
    val alphaMask = extractAlpha()
    val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorInt
        if (shadow > 0f) maskFilter = BlurMaskFilter(shadow, BlurMaskFilter.Blur.NORMAL)
    }
    canvas.drawBitmap(alphaMask, pad + offsetX, pad + offsetY, shadowPaint)
    canvas.drawBitmap(this, pad.toFloat(), pad.toFloat(), Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
    alphaMask.recycle()
    return result
}
