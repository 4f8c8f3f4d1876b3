package com.sytenia.ui.create

import android.net.Uri
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the image behind [uri] while a loading dialog is shown and applies it to the widget.
 * Falls back to applying the URI itself when the bitmap could not be used.
 */
class ApplyImageUriContinuation(
    private val uri: Uri,
    private val activity: EditWidgetActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        MessageDialogHelper.showLoadingDialog(activity)
        try {
            val bitmap = withContext(Dispatchers.IO, LoadBitmapFromUriContinuation(uri, activity))
            // A null bitmap and a false result from applyBitmap both fall back to applying the URI
            // itself.
            val applied = if (bitmap == null) false else activity.applyBitmap(bitmap)
            if (!applied) {
                activity.applyImageUri(uri)
            }
        } catch (e: Exception) {
            // Any exception from loading or applying shows a toast and notifies the activity; the
            // finally block still closes the dialog.
            val applicationContext = activity.applicationContext
            WidgetUtils.showToast(applicationContext, WidgetUtils.getString(2132017530))
            activity.onImageLoadFailed()
        } finally {
            // Runs on success and failure, resetting the shared dialog and countdown timer to
            // null.
            try {
                val dialog = MessageDialogHelper.loadingDialog
                if (dialog != null && dialog.isShowing) {
                    MessageDialogHelper.loadingDialog?.dismiss()
                }
                MessageDialogHelper.loadingDialog = null
                MessageDialogHelper.countDownTimer?.cancel()
                MessageDialogHelper.countDownTimer = null
            } catch (e: Exception) {
                // Closing the loading dialog is best effort
            }
        }
    }
}
