/*
 * Saves the bitmap off the main thread and opens a 1:1 crop screen for it through fileLauncher,
 * writing to a cache-directory target built by createWebpOptions. If the save returns null, the
 * failure message is shown and the function returns with nothing logged. If any step throws,
 * relayFifth receives the message and the same failure message is shown.
 */
package app.detail

import android.graphics.Bitmap
import com.yalantis.ucrop.UCrop as MultiTaskHandler
import logging.LoggerHolder
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils.getAppString
import app.widget.ui.UiEncoderUtils.createWebpOptions
import com.sytenia.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun InviteDialogFragment.inviteImageCropperAlt(bitmap: Bitmap) {
    try {
        // withContext suspends until the write finishes, so sourceUri is ready for the null check.
        val sourceUri = withContext(Dispatchers.IO) {
            writeBitmapToCache(bitmap)
        }

        if (sourceUri == null) {
            // No message appears when the fragment has no context.
            context?.let {
                MessageDialogHelper.showMessage(it, getAppString(R.string.removing_bg_failed), null)
            }
            return
        }

        val (outputUri, options) = createWebpOptions(requireContext().cacheDir!!, "invite_cropped_${System.currentTimeMillis()}")

        val cropOptions = MultiTaskHandler.of(sourceUri, outputUri).apply {
            withAspectRatio(1f, 1f)

            withOptions(options)
        }

        // Launch cropper
        val cropIntent = cropOptions.getIntent(requireContext())
        fileLauncher.launch(cropIntent)

    } catch (e: Exception) {
        LoggerHolder.logger.relayFifth(e.message)
        context?.let {
            MessageDialogHelper.showMessage(it, getAppString(R.string.removing_bg_failed), null)
        }
    }
}
