/*
 * ImageDecoder header listener that forces a mutable software bitmap and shrinks the decoded size
 * to fit within maxWidth by maxHeight. The aspect ratio is kept and images are never enlarged.
 */
package com.sytenia.ui.create

import android.graphics.ImageDecoder

class ScaledDecodeListener(
    private val maxWidth: Int,
    private val maxHeight: Int,
) : ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(
        decoder: ImageDecoder,
        info: ImageDecoder.ImageInfo,
        source: ImageDecoder.Source,
    ) {
        // ミュータブルなソフトウェアビットマップで確保し、上限サイズを超える場合のみ縮小する
        decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
        decoder.isMutableRequired = true
        // When a dimension is unknown or zero, scaling is skipped and the image decodes at full
        // size.
        val w = info.size.width.takeIf { it > 0 } ?: return
        val h = info.size.height.takeIf { it > 0 } ?: return
        // Example with a 1080 by 1080 limit: a 4000x3000 image gives min(0.27, 0.36, 1) = 0.27, so
        // the target is 1080x810. The cap of 1 keeps smaller images at their own size.
        val scale = minOf(maxWidth / w.toFloat(), maxHeight / h.toFloat(), 1f)
        if (scale < 1f) {
            // coerceAtLeast(1) stops a very thin image from scaling down to zero pixels.
            val tw = (w * scale).toInt().coerceAtLeast(1)
            val th = (h * scale).toInt().coerceAtLeast(1)
            decoder.setTargetSize(tw, th)
        }
    }
}
