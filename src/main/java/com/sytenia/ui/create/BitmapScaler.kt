/*
 * Downscales a bitmap to at most 1080 pixels wide, keeping its aspect ratio; a bitmap that is not
 * wider comes back as the same object.
 */
package com.sytenia.ui.create

import android.graphics.Bitmap
import kotlin.math.roundToInt

class BitmapScaler(
    private val activity: EditWidgetActivity,
    private val source: Bitmap,
)
{
    fun scale(): Bitmap
    {
        val maxDim = 1080
        var scaled = source
        if (scaled.width > maxDim && scaled.width > 0 && scaled.height > 0)
        {
            // Example: 2160x1440 gives a ratio of 0.5 and a result of 1080x720; 10000x1 rounds to
            // height 0, which is raised to 1.
            val ratio = maxDim / scaled.width.toFloat()
            val targetHeight = (scaled.height * ratio).roundToInt().coerceAtLeast(1)
            scaled = Bitmap.createScaledBitmap(scaled, maxDim, targetHeight, true)
        }

        return scaled
    }
}
