package app.detail

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.URL

/** Downloads the image at [url] and decodes it; null when it can't be read. Run off the main thread. */
class DecodeUrlBitmapTask(private val url: String) {
    fun decode(): Bitmap? = try {
        URL(url).openStream().use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        null
    }
}
