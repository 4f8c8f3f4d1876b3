package app.detail

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

/** Decodes the image behind a content [uri] with the fragment's resolver; null when it can't be read. */
class DecodeUriBitmapTask(private val fragment: InviteDialogFragment, private val uri: Uri) {
    fun decode(): Bitmap? = try {
        fragment.requireContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        null
    }
}
