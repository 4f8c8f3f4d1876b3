/*
 * Downloads a video from the URL into a fixed cache file and reports progress and the outcome to
 * the presenter on the main dispatcher. Progress runs 0–100 and is sent after each 1024-byte
 * chunk, but only when the content length is known. A finished download yields a file Uri that is
 * passed to NotifyUriReadyJob. Any exception goes to NotifyErrorJob.
 */
package app.widget4

import android.content.Context
import android.net.Uri
import binding.ProcessingCompleteBinding
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LiveWallpaperDownloadJob(
    private val url: String,
    private val context: Context,
    private val presenter: ProcessingCompleteBinding
) {
    suspend fun run() {
        try {
            val urlObj = URL(url)
            val connection = urlObj.openConnection()
            connection.connect()
            val fileSize = connection.contentLengthLong
            // The fixed name means each run overwrites the previous download.
            val outputFile = File(context.cacheDir, "livewallpaper_play_video.mp4")
            BufferedInputStream(urlObj.openStream()).use { input ->
                FileOutputStream(outputFile).use { output ->
                    val data = ByteArray(1024)
                    var total = 0L
                    var count: Int

                    while (input.read(data, 0, 1024).also { count = it } != -1) {
                        output.write(data, 0, count)
                        total += count
                        if (fileSize <= 0) continue

                        // Long math keeps total*100 from overflowing; for example, 300000 of
                        // 1200000 bytes gives 25.
                        val progress = (total * 100 / fileSize).toInt()
                        withContext(Dispatchers.Main) {
                            ProgressUpdateCoroutine(presenter, progress, null).invokeSuspend(Unit)
                        }
                    }
                }
            }

            val resultUri = Uri.fromFile(outputFile)
            withContext(Dispatchers.Main) {
                // This posts again through runOnUiThread, even though it already runs on Main.
                NotifyUriReadyJob(presenter, resultUri).run()
            }

        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                NotifyErrorJob(presenter, e).run()
            }
        }
    }
}
