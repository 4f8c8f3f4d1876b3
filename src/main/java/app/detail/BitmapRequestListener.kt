/*
 * Glide listener for bitmap loads into InviteDialogFragment: a successful load is stored in the
 * fragment's loadedBitmap field, and a failure is only logged.
 */
package app.detail

import android.graphics.Bitmap
import logging.LoggerHolder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class BitmapRequestListener(private val fragment: InviteDialogFragment) : RequestListener<Bitmap> {
    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap>?,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        fragment.loadedBitmap = resource
        // Returning false lets Glide deliver the bitmap to its target as usual.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        LoggerHolder.logger.warn()
        return false
    }
}
