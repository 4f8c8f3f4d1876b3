/*
 * Downloads and decodes an image from a URL for InviteDialogFragment on the IO dispatcher, then
 * hands the bitmap to inviteImageCropperAlt on the main thread. A null bitmap or any exception
 * produces the generic error message, shown only if the fragment still has a context.
 */
package app.detail

import android.graphics.Bitmap
import logging.LoggerHolder
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import com.sytenia.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IconBitmapLoader(private val fragment: InviteDialogFragment, private val url: String) {
    suspend fun load() {
        try {
            val bitmap: Bitmap? = withContext(Dispatchers.IO) { DecodeUrlBitmapTask(url).decode() }
            if (bitmap == null) {
                val context = fragment.getContext()
                if (context != null) {
                    MessageDialogHelper.showMessage(context, WidgetUtils.getAppString(R.string.app_error_toast), null)
                }
                return
            }
            // Set before the cropper opens, so code that branches on pendingAction, such as
            // BitmapUriLoader, takes the icon path.
            fragment.pendingAction = PreviewAction.SET_ICON
            // Launched on the main dispatcher because the cropper works with the UI.
            CoroutineScope(Dispatchers.Main).launch { fragment.inviteImageCropperAlt(bitmap) }
        } catch (e: Exception) {
            LoggerHolder.logger.warn()
            val context = fragment.getContext()
            if (context != null) {
                MessageDialogHelper.showMessage(context, WidgetUtils.getAppString(R.string.app_error_toast), null)
            }
        }
    }
}
