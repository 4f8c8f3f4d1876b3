/*
 * Decodes an image from a content Uri for InviteDialogFragment on the IO dispatcher, stores it in
 * imageBitmap, then does what the fragment's pendingAction asks. SAVE saves it to the gallery, and
 * SET_ICON opens an IconPickerFragment whose chosen item is applied with the bitmap. A null decode
 * or any exception ends in the generic error message, shown only while the fragment still has a
 * context.
 */
package app.detail

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import logging.LoggerHolder
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import com.sytenia.R
import com.sytenia.ui.create.IconPickerFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BitmapUriLoader(
    private val fragment: InviteDialogFragment,
    private val uri: Uri,
) {
    suspend fun load() {
        try {
            // Decoding runs on the IO dispatcher; everything after it resumes on the caller's
            // dispatcher.
            val bitmap: Bitmap? = withContext(Dispatchers.IO) { DecodeUriBitmapTask(fragment, uri).decode() }
            if (bitmap == null) {
                val context: Context? = fragment.getContext()
                if (context != null) {
                    MessageDialogHelper.showMessage(context, WidgetUtils.getAppString(R.string.app_error_toast), null)
                }
                return
            }
            fragment.imageBitmap = bitmap
            when (fragment.pendingAction) {
                PreviewAction.SAVE -> fragment.saveImageToGallery()
                PreviewAction.SET_ICON -> {
                    // Read back into a local so the picker callback captures a non-null bitmap.
                    val imageBitmap: Bitmap? = fragment.imageBitmap
                    if (imageBitmap == null) {
                        val context: Context? = fragment.getContext()
                        if (context != null) {
                            MessageDialogHelper.showMessage(
                                context,
                                WidgetUtils.getAppString(R.string.app_error_toast),
                                null,
                            )
                        }
                    } else {
                        val picker: IconPickerFragment = IconPickerFragment()
                        picker.onItemPicked = { item ->
                            fragment.setIcon(item, imageBitmap)
                            picker.dismiss()
                        }
                        // Shown through the parent fragment manager, tagged with the picker's
                        // class name.
                        picker.show(fragment.getParentFragmentManager(), IconPickerFragment::class.java.getName())
                    }
                }
                // With no pending action the bitmap is only stored.
                null -> {}
            }
        } catch (e: Exception) {
            LoggerHolder.logger.warn()
            val context: Context? = fragment.getContext()
            if (context != null) {
                MessageDialogHelper.showMessage(context, WidgetUtils.getAppString(R.string.app_error_toast), null)
            }
        }
    }
}
