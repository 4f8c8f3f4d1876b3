/*
 * Downloads a video or GIF from a URL on the calling thread into a videos folder under the
 * activity's cache directory, then hands the file to the UI thread. The OkHttp call uses
 * execute(), which blocks, so invoke must run off the main thread. Each path posts one task
 * through runOnUiThread: ApplyVideoOrGifToPlaceholderTask with the saved file on success,
 * otherwise CreateWidgetTask with 2 for a non-successful status, 3 for a missing body or 4 for any
 * exception.
 */
package com.sytenia.ui.create

import app.ui.WidgetUtils
import com.sytenia.entity.FrameContentRect
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream

class VideoDownloadTask(
    private val activity: CreateWidgetActivity,
    private val videoUrl: String,
    private val createType: String,
    private val handleType: String,
    private val frameRect: FrameContentRect,
    private val placeholderName: String
) : () -> Unit {

    override fun invoke() {
        downloadVideo(activity, videoUrl, createType, handleType, frameRect, placeholderName)
    }

    private fun downloadVideo(
        activity: CreateWidgetActivity,
        videoUrl: String,
        createType: String,
        handleType: String,
        frameRect: FrameContentRect,
        placeholderName: String
    ) {
        // Declared outside the try so the finally block can close it on every exit, including the
        // early returns.
        var response: Response? = null
        try {
            val tempDir = File(activity.cacheDir, "videos")
            // If the folder cannot be created, opening the output stream later throws and the
            // catch posts 4.
            if (!tempDir.exists()) tempDir.mkdirs()
            // Keep ".gif" as is, otherwise take the URL's extension (defaulting to mp4)
            val fileExtension =
                if (videoUrl.endsWith(".gif", ignoreCase = true)) ".gif"
                else "." + videoUrl.substringBefore('#').substringBefore('?').substringAfter("://")
                    .substringAfter('/', "").substringAfterLast('/').substringAfterLast('.', "mp4")
            // For a URL ending in /v/clip.webm?x=1 the chain drops the query and everything up to
            // the last slash, leaving clip.webm and giving .webm; a path without a dot, or a
            // host-only URL, gives .mp4. The name depends only on the URL, so a repeated URL
            // reuses the same file.
            val fileName = "widget_video_${WidgetUtils.md5Hex(videoUrl)}$fileExtension"
            val tempFile = File(tempDir, fileName)

            val request = Request.Builder().url(videoUrl).build()
            response = activity.httpClient.newCall(request).execute()
            // isSuccessful is false for any status outside 200 to 299, and then nothing is
            // written.
            if (!response.isSuccessful) {
                activity.runOnUiThread(CreateWidgetTask(activity, 2))
                return
            }
            val body = response.body
            if (body == null) {
                activity.runOnUiThread(CreateWidgetTask(activity, 3))
                return
            }
            // use closes the file stream even when copying throws; a partly written file then
            // stays in the cache.
            FileOutputStream(tempFile).use { outputStream ->
                body.byteStream().copyTo(outputStream)
            }
            activity.runOnUiThread(
                ApplyVideoOrGifToPlaceholderTask(
                    activity,
                    tempFile,
                    createType,
                    handleType,
                    frameRect,
                    placeholderName
                )
            )
        } catch (e: Exception) {
            activity.runOnUiThread(CreateWidgetTask(activity, 4))
        } finally {
            // Null only when execute() never returned, for example when building the request or
            // the call threw.
            response?.close()
        }
    }
}
