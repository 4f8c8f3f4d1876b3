package app.widget4

import android.graphics.Bitmap
import android.util.LruCache

/** Decoded design images by file path and modification time; callers hold [lock] while using [cache]. */
object BitmapCache {

    @JvmField
    val lock = Any()

    /** Sized in kilobytes to an eighth of the memory the app may use. */
    @JvmField
    val cache: LruCache<String, Bitmap> =
        object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()) {
            override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
        }
}
