/*
 * Turns an artwork URI string into a Bitmap. Content URIs are read through the service's content
 * resolver, and http or https URIs are read over an HttpURLConnection; both streams are decoded
 * with BitmapFactory. Any other scheme, or any thrown exception, gives null.
 */
package music

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.sytenia.widget.music.MusicNotificationListenerService
import java.io.InputStream
import logging.LoggerHolder

/**
 * Loads album artwork from a content://, http:// or https:// URI.
 * Returns null for other schemes or when loading fails.
 */
fun fetchAlbumArt(service: MusicNotificationListenerService, uri: String): Bitmap? {
    return try {
        val artUri = Uri.parse(uri)
        when (artUri.scheme) {
            "content" -> {
                val stream: InputStream? = service.contentResolver.openInputStream(artUri)
                // A null stream from the resolver, or bytes BitmapFactory cannot decode, both give
                // null, and use closes the stream either way.
                stream?.use { BitmapFactory.decodeStream(it) }
            }
            "http", "https" -> {
                val connection = java.net.URL(uri).openConnection() as java.net.HttpURLConnection
                // Five-second connect and read timeouts stop a stalled server from blocking the
                // caller indefinitely.
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.doInput = true
                connection.connect()
                val input = connection.inputStream
                input.use { BitmapFactory.decodeStream(it) }
            }
            else -> null
        }
    } catch (e: Exception) {
        LoggerHolder.logger.relaySixth()
        null
    }
}
