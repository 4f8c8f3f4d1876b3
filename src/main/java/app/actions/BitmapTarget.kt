/*
 * Glide target that passes a loaded bitmap, or null on failure, to a callback. Kind 0 calls the
 * callback as a plain function, and any other kind first casts it to IconLoadCallback.
 */
package app.actions

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.sytenia.ui.create.IconLoadCallback

/**
 * For a kind other than 0, callback must be an IconLoadCallback, or the cast throws when the load
 * finishes.
 */
class BitmapTarget(val kind: Int, val callback: (Any?) -> Any?) : CustomTarget<Bitmap>() {

    private fun onPlaceholder(placeholder: Drawable?) {
        // No-op
    }

    private fun onError(errorDrawable: Drawable?) {
        // No-op
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        when (kind) {
            0 -> {
                callback.invoke(resource)
            }
            else -> {
                (callback as IconLoadCallback).invoke(resource)
            }
        }
    }

    /**
     * Clearing does nothing here, so the callback is not told when Glide recycles the target.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        // No-op
    }

    /**
     * On failure the callback gets null, so each callback must handle a missing image.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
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
