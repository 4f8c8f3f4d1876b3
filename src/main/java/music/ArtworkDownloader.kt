/*
 * Loads a bitmap from an http, https or content URI string. It returns null when the scheme is
 * missing or unsupported, the app context or stream is unavailable, or any step throws.
 */
package music

import android.graphics.BitmapFactory
import android.graphics.Bitmap
import android.net.Uri
import logging.LoggerHolder
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

internal class ArtworkDownloader(private val artUri: String) {
    fun download(): Bitmap? {
        return try {
            val uri = Uri.parse(artUri)
            val scheme = uri.scheme
            if (scheme == null) {
                return null
            }
            val stream: InputStream = when (scheme) {
                "http", "https" -> {
                    val connection = URL(artUri).openConnection() as HttpURLConnection
                    // Connect and read timeouts are 5000 ms each, so a stalled server fails the
                    // download within seconds instead of hanging the IO thread.
                    connection.setConnectTimeout(5000)
                    connection.setReadTimeout(5000)
                    connection.setDoInput(true)
                    connection.connect()
                    connection.getInputStream()
                }
                "content" -> {
                    val context = MusicSessionManager.appContext
                    // Without an app context there is no resolver, so the load returns null before
                    // any stream is opened.
                    val contentResolver = context?.contentResolver ?: return null
                    contentResolver.openInputStream(uri) ?: return null
                }
                else -> return null
            }
            // The stream is closed by use once decoding finishes.
            stream.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            // Every exception is logged and turned into null, so callers only ever handle a null
            // result.
            LoggerHolder.logger.error()
            null
        }
    }
}
