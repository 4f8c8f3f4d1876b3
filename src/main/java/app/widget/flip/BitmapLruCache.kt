package app.widget.flip

import android.graphics.Bitmap
import android.util.LruCache
import app.widget3.RenderedBitmapCacheKey as SlideCacheKey

/**
 * Bitmap cache whose entry size is measured according to [mode]; mode 2 counts kilobytes,
 * every other mode counts allocated bytes.
 */
class BitmapLruCache(maxSize: Int, val mode: Int) : LruCache<Any, Bitmap>(maxSize) {

    /**
     * Units must match maxSize. In mode 2, a 100x100 ARGB_8888 bitmap (40,000 bytes) counts as 39;
     * anything under 1024 bytes counts as 0.
     */
    override fun sizeOf(resource: Any, value: Bitmap): Int {
        return when (mode) {
            0 -> {
                // Throws ClassCastException when a key of another type is stored in this mode.
                resource as String
                value.allocationByteCount
            }

            1 -> {
                resource as SlideCacheKey
                value.allocationByteCount
            }

            2 -> {
                resource as String
                value.byteCount / 1024
            }

            else -> {
                resource as String
                value.allocationByteCount
            }
        }
    }
}
