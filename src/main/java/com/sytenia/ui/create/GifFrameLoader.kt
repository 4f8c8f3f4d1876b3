package com.sytenia.ui.create

import android.graphics.Bitmap
import app.logging2.CodecCallbacks
import java.io.File
import java.net.URL
import pl.droidsonroids.gif.GifDrawable

/**
 * Loads GIF frame bitmaps from a local file path or a remote URL.
 *
 * For URLs, the GIF is temporarily downloaded to the cache directory before
 * being opened as a [GifDrawable], and the temporary file is cleaned up
 * afterwards. For local paths the file is used directly.
 *
 * Frame count is capped at 10.
 *
 * The function returns an empty list if the GIF cannot be loaded or decoded.
 */
internal class GifFrameLoader(
    private val activity: EditWidgetActivity,
    private val path: String
) {

    /**
     * Downloads (if remote) and decodes the GIF, returning a list of ARGB_8888
     * bitmaps representing the selected frames.
     *
     * @return a list of frame bitmaps, or an empty list on failure
     */
    suspend fun load(): List<Bitmap> {
        // Any failure, including a failed download or a GIF that cannot be decoded, ends in the
        // catch below and yields an empty list.
        return try {
            val isRemote = path.startsWith("http://") || path.startsWith("https://")
            val cacheDir = File(activity.cacheDir, "widget_gif").also { dir ->
                if (!dir.exists()) dir.mkdirs()
            }
            val file: File
            val isTemp: Boolean
            if (isRemote) {
                // The timestamp in the name keeps each download in its own file, so a later load
                // does not reuse an earlier one.
                file = File(cacheDir, "tmp_gif_${System.currentTimeMillis()}.gif")
                URL(path).openStream().use { input ->
                    file.outputStream().use { output -> input.copyTo(output) }
                }
                isTemp = true
            } else {
                file = File(path)
                isTemp = false
            }
            // A local path that does not exist returns an empty list directly, without reaching
            // the catch.
            if (!file.exists()) return emptyList()
            val drawable = GifDrawable(file)
            try {
                extractFrames(drawable)
            } finally {
                // Running in finally means the drawable is recycled and the temporary download
                // removed even when extraction throws.
                drawable.recycle()
                if (isTemp) {
                    try {
                        file.delete()
                    } catch (e: Exception) {
                        // Removing the temporary download is best-effort.
                    }
                }
            }
        } catch (e: Exception) {
            CodecCallbacks.relaySixth()
            emptyList()
        }
    }

    /**
     * Samples up to 10 distinct frames evenly across the GIF's timeline
     * and returns them as ARGB_8888 bitmaps.
     */
    private fun extractFrames(drawable: GifDrawable): List<Bitmap> {
        val totalFrames = drawable.numberOfFrames
        if (totalFrames <= 0) return emptyList()

        val framesToSample = minOf(totalFrames, 10)
        val step = totalFrames.toFloat() / framesToSample
        val result = ArrayList<Bitmap>()
        var lastIdx = -1

        for (i in 0 until framesToSample) {
            // Example: 25 frames gives a step of 2.5 and picks frames 0, 2, 5, 7, 10, 12, 15, 17,
            // 20, 22; with 10 or fewer frames the step is 1 and every frame is used.
            val idx = kotlin.math.floor(i * step).toInt().coerceIn(0, totalFrames - 1)
            if (idx == lastIdx) continue
            lastIdx = idx
            // Each frame is copied so the returned bitmaps stay independent of the drawable that
            // is recycled afterwards.
            val scaled = drawable.seekToFrameAndGet(idx)
                .copy(Bitmap.Config.ARGB_8888, false)
            result.add(scaled)
        }

        // This falls back to the first frame so that a decodable GIF never returns an empty list.
        if (result.isEmpty()) {
            val first = drawable.seekToFrameAndGet(0).copy(Bitmap.Config.ARGB_8888, false)
            result.add(first)
        }
        return result
    }
}
