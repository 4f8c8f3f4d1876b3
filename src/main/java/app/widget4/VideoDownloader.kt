/*
 * Downloads a video from a URL into the activity's files directory as
 * "url_base_livewallpaper_video.mp4", replacing any earlier file. run() copies the stream in
 * 1024-byte chunks and, when the length is known, posts a percentage on the main dispatcher after
 * each chunk. On success it passes the file Uri to DismissDialogAndOpenUri; any exception goes to
 * ReportErrorOnMain.
 */
package app.widget4

import android.net.Uri
import app.download.LivePhotoDownloadCallback
import com.sytenia.ui.detail.LivePhotoDetailActivity
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoDownloader(
    private val url: String,
    private val activity: LivePhotoDetailActivity,
    private val callback: LivePhotoDownloadCallback,
) {
    suspend fun run() {
        try {
            val url = URL(this.url)
            // This connection is used only for the content length; the bytes come from a second
            // request made by url.openStream().
            val connection = url.openConnection()
            connection.connect()
            val totalLength = connection.contentLengthLong

            // Create a file to save the downloaded video
            val file = File(activity.filesDir, "url_base_livewallpaper_video.mp4")

            // Read from the input stream and write to the file
            BufferedInputStream(url.openStream()).use { inputStream ->
                FileOutputStream(file).use { fileOutputStream ->
                    val data = ByteArray(1024)
                    var count: Int
                    var downloaded: Long = 0

                    while (inputStream.read(data, 0, 1024).also { count = it } != -1) {
                        fileOutputStream.write(data, 0, count)
                        downloaded += count
                        // A length of -1 (unknown) or 0 skips progress, which also avoids dividing
                        // by zero.
                        if (totalLength <= 0) continue
                        // For example, 512000 of 1024000 bytes gives 50.
                        val progress = (100 * downloaded / totalLength).toInt()
                        // The switch to the main dispatcher happens once for each chunk that posts
                        // progress.
                        withContext(Dispatchers.Main) {
                            ProgressNotifyCoroutine(callback, progress, null).invokeSuspend(Unit)
                        }
                    }
                }
            }

            val downloadedVideoUri = Uri.fromFile(file)
            withContext(Dispatchers.Main) {
                DismissDialogAndOpenUri(callback, downloadedVideoUri).run()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                ReportErrorOnMain(callback, e).run()
            }
        }
    }
}
