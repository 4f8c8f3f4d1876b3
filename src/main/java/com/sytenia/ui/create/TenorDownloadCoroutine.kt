package com.sytenia.ui.create

import app.logging.RegistryBadge
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads the Tenor file at [url] into the cache directory, then hands it to the MP4 or GIF step
 * on [Dispatchers.IO]. Returns that step's result, or null on failure.
 */
suspend fun tenorDownloadCoroutine(activity: EditWidgetActivity, url: String): File? {
    // Any failure below, including a bad URL or a network error, is logged and turns into a null
    // result.
    return try {
        // The format comes from the URL suffix alone, case-insensitively; anything not ending in
        // .mp4 goes down the GIF path.
        val isMp4 = url.endsWith(".mp4", ignoreCase = true)
        val ext = if (isMp4) ".mp4" else ".gif"
        val srcDir = File(activity.cacheDir, "widget_tenor_raw").also {
            if (!it.exists()) it.mkdirs()
        }
        // The millisecond timestamp keeps repeated downloads from overwriting each other's source
        // file.
        val srcFile = File(srcDir, "tenor_src_" + System.currentTimeMillis() + ext)
        URL(url).openStream().use { input -> srcFile.outputStream().use { output -> input.copyTo(output) } }
        val composed = if (isMp4) {
            withContext(Dispatchers.IO) { TenorSanitizeCoroutine(activity, srcFile, null).invokeSuspend(Unit) as File? }
        } else {
            withContext(Dispatchers.IO) { VideoTrimCoroutine(activity, srcFile, null).invokeSuspend(Unit) as File? }
        }
        // The downloaded source is only removed when no result was produced
        if (composed == null) {
            srcFile.delete()
        }
        composed
    } catch (e: Exception) {
        RegistryBadge.logError()
        null
    }
}
