/*
 * Downloads a GIF from the given URL into a cache file, converts it to an MP4 with FFmpegKit, and
 * reports to the converter on the main dispatcher. Download progress is scaled to the 0–50 range.
 * Success, FFmpeg failure and thrown exceptions each end in a different callback. The GIF file is
 * deleted once FFmpeg returns, whether or not it succeeded, while the MP4 stays in the cache
 * behind the result Uri.
 */
package app.widget4

import android.content.Context
import android.net.Uri
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import gif.GifConverter
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.net.URLConnection
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class GifDownloadJob(
    private val url: String,
    private val context: Context,
    private val converter: GifConverter
) {
    suspend fun run() {
        try {
            val urlObj = URL(url)
            val connection: URLConnection = urlObj.openConnection()
            connection.connect()
            // contentLengthLong is -1 when the server sends no length; such downloads still
            // complete but skip every progress update.
            val fileSize = connection.contentLengthLong
            
            // 创建临时GIF文件
            val tempGifFile = File(context.cacheDir, "${UUID.randomUUID()}_temp.gif")
            
            // 下载GIF文件
            BufferedInputStream(urlObj.openStream()).use { input ->
                FileOutputStream(tempGifFile).use { output ->
                    val data = ByteArray(1024)
                    var total = 0L
                    var count: Int
                    
                    // The also block stores the byte count before the -1 end-of-stream check, so
                    // the write below uses the real chunk size.
                    while (input.read(data, 0, 1024).also { count = it } != -1) {
                        output.write(data, 0, count)
                        total += count
                        if (fileSize <= 0) continue
                        
                        // 更新下载进度(0-50%)
                        val progress = (total * 50 / fileSize).toInt()
                        // Progress is posted after every 1024-byte chunk, switching to Main each
                        // time.
                        withContext(Dispatchers.Main) {
                            ProgressUpdater(converter, progress, null).invokeSuspend(Unit)
                        }
                    }
                }
            }
            Timber.d(tempGifFile.absolutePath)
            
            // 创建临时MP4文件
            val tempMp4File = File(context.cacheDir, "${UUID.randomUUID()}_converted.mp4")
            
            // 执行FFmpeg命令转换为MP4
            val command =
                "-y -i ${tempGifFile.absolutePath} -movflags faststart -pix_fmt yuv420p -vf \"scale=trunc(iw/2)*2:trunc(ih/2)*2\" ${tempMp4File.absolutePath}"
            Timber.d(command)
            
            // execute runs synchronously and blocks this coroutine's thread until conversion ends.
            val session = FFmpegKit.execute(command)
            
            if (ReturnCode.isSuccess(session.returnCode)) {
                Timber.d(tempMp4File.absolutePath)
                // 删除临时GIF文件
                tempGifFile.delete()
                
                // 转换为Uri并通知结果
                val resultUri = Uri.fromFile(tempMp4File)
                withContext(Dispatchers.Main) {
                    uploadProgressJob(converter, resultUri)
                }
            } else {
                Timber.e(session.failStackTrace)
                tempGifFile.delete()
                withContext(Dispatchers.Main) {
                    GifConversionFailer(converter, null).invokeSuspend(Unit)
                }
            }
        } catch (e: Exception) {
            // Network, file and conversion exceptions all end here.
            Timber.e(e.message)
            withContext(Dispatchers.Main) {
                GifConversionErrorReporter(converter, e, null).invokeSuspend(Unit)
            }
        }
    }
}
