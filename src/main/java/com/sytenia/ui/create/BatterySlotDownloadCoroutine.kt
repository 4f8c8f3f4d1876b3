/*
 * Downloads a battery-slot source into the activity's cache directory, has the activity turn it
 * into a GIF, then saves a compressed still of it. A non-blank image URL takes priority, and the
 * video URL is used only when the image URL is null or blank. A download or conversion exception
 * is logged and gives null, as does a blank video URL or a bitmap that will not load. On success
 * the pair holds the GIF's absolute path and the saved bitmap's location.
 */
package com.sytenia.ui.create

import logging.LoggerHolder
import app.widget4.UrlHandler
import java.io.File
import java.net.URL
import java.util.Locale
import java.util.UUID

suspend fun downloadBatterySlot(
    activity: EditWidgetActivity,
    imageUrl: String?,
    videoUrl: String?,
): Pair<String, String>? {
    val sourceFile = if (!imageUrl.isNullOrBlank()) {
        try {
            val file = File(activity.cacheDir, "battery_slot_download_${UUID.randomUUID()}.gif")
            URL(imageUrl).openStream().use { input ->
                file.outputStream().use { output -> input.copyTo(output) }
            }
            // The temporary download is deleted after conversion, and a failed delete is ignored.
            activity.convertAndCopyGif(file).also { runCatching { file.delete() } }
        } catch (e: Exception) {
            LoggerHolder.logger.relaySixth()
            null
        }
    } else {
        val safeVideoUrl = videoUrl.orEmpty()

        if (safeVideoUrl.isBlank()) {
            null
        } else {
            try {
                // For example, a URL ending in /clip.MOV?t=1 gives clip.MOV, then MOV, then mov,
                // and a last segment without a dot falls back to mp4.
                val extension = safeVideoUrl.substringBefore('?')
                    .substringAfterLast('/')
                    .substringAfterLast('.', "mp4")
                    .lowercase(Locale.US)
                    .ifBlank { "mp4" }
                val file = File(activity.cacheDir, "battery_slot_download_${UUID.randomUUID()}.$extension")
                URL(safeVideoUrl).openStream().use { input ->
                    file.outputStream().use { output -> input.copyTo(output) }
                }
                val outputGif = if (extension == "gif") {
                    activity.convertAndCopyGif(file)
                } else {
                    activity.convertToGif(file)
                }
                runCatching { file.delete() }
                outputGif
            } catch (e: Exception) {
                LoggerHolder.logger.relaySixth()
                null
            }
        }
    } ?: return null

    val bitmap = EditWidgetActivity.loadBitmap(activity, sourceFile) ?: return null
    val compressedBitmap = UrlHandler.compressWebp(bitmap)
    // The uncompressed bitmap is saved when compressWebp returns null.
    val targetUrl = EditWidgetActivity.saveBitmapToFile(activity, compressedBitmap ?: bitmap)
    return Pair(sourceFile.absolutePath, targetUrl)
}
