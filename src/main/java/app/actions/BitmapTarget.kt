package app.actions

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import L4.b_2
import M4.c_2
import com.sytenia.ui.create.IconLoadCallback

/**
 * kind 0 calls the plain callback. Any other kind casts it to IconLoadCallback, so that cast
 * throws unless the caller passed one.
 */
class BitmapTarget(val kind: Int, val callback: (Any?) -> Any?) : b_2<Bitmap>() {

    private fun onPlaceholder(placeholder: Drawable?) {
        // No-op
    }

    private fun onError(errorDrawable: Drawable?) {
        // No-op
    }

    override fun a(resource: Bitmap, transition: c_2<in Bitmap>?) {
        when (kind) {
            0 -> {
                callback.invoke(resource)
            }
            else -> {
                (callback as IconLoadCallback).invoke(resource)
            }
        }
    }

    override fun f(placeholder: Drawable?) {
        // No-op
    }

    /**
     * A load failure reports null through the same callback, so callers must accept null.
     */
    override fun i(errorDrawable: Drawable?) {
        when (kind) {
            0 -> {
                callback.invoke(null)
            }
            else -> {
                (callback as IconLoadCallback).invoke(null)
            }
        }
    }
}
