/*
 * Fetches an image, writes it on the IO dispatcher and opens BackgroundRemovalActivity through
 * mediaLauncher, passing the written file's path. First it closes the shared timed dialog and
 * cancels its countdown timer. A null image, or any exception, dismisses all dialogs and shows the
 * failure message. An exception is also logged through relayFifth.
 */
package app.detail

import android.content.Context
import android.content.Intent
import logging.LoggerHolder
import app.ui.WidgetUtils.getAppString
import app.strings.MessageDialogHelper
import com.sytenia.R
import com.sytenia.ui.create.BackgroundRemovalActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun InviteDialogFragment.removeBackgroundAndOpen(context: Context) {
    try {
        val bitmap = fetchImage()
        if (bitmap == null) {
            MessageDialogHelper.dismissAll()
            MessageDialogHelper.showMessage(context, getAppString(R.string.removing_bg_failed), null)
            return
        }

        val imagePath = withContext(Dispatchers.IO) {
            // If the write returns null, imagePath is null and the activity still launches with a
            // null "image_path" extra.
            writeBitmapToCache(bitmap)?.path
        }

        // Dismiss the pending dialog and its timer, then open the background removal screen.
        try {
            MessageDialogHelper.timedDialog?.let { if (it.isShowing) it.dismiss() }
            // Clearing the shared references after dismissing and cancelling stops later code from
            // acting on a stale dialog or timer.
            MessageDialogHelper.timedDialog = null
            MessageDialogHelper.countDownTimer?.cancel()
            MessageDialogHelper.countDownTimer = null
            LoggerHolder.logger.relayFourth()
        } catch (_: Exception) {
            LoggerHolder.logger.relayFourth()
        }
        val intent = Intent(context, BackgroundRemovalActivity::class.java).apply {
            putExtra("image_path", imagePath)
        }

        mediaLauncher.launch(intent)
    } catch (e: Exception) {
        LoggerHolder.logger.relayFifth(e.message)
        MessageDialogHelper.dismissAll()
        MessageDialogHelper.showMessage(context, getAppString(R.string.removing_bg_failed), null)
    }
}
