/*
 * Shows a timed dialog, decodes the picked image off the main thread, then sends the bitmap to the
 * text, background or upload path according to the activity's edit mode. A null bitmap and any
 * non-cancellation exception both end in the image_read_failed toast. The finally block dismisses
 * the dialog, cancels its countdown timer and clears both shared MessageDialogHelper fields.
 */
package com.sytenia.ui.create

import android.net.Uri
import logging.LoggerHolder
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import com.sytenia.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 选图后解码，再依当前编辑模式分流处理；期间显示对话框。 */
internal suspend fun applySelectedImage(activity: DIYWebViewActivity, uri: Uri) {
    MessageDialogHelper.showTimedDialog(activity)
    try {
        // Decoding runs on Dispatchers.Default, and the mode dispatch below resumes on the
        // caller's context.
        val bitmap = withContext(Dispatchers.Default) {
            decodeUriBitmap(activity, uri)
        }
        if (bitmap == null) {
            WidgetUtils.showToastOnMainThread(activity.applicationContext, WidgetUtils.getAppString(R.string.image_read_failed))
        } else {
            when (activity.editMode) {
                // In TEXT mode the bitmap is used only when an object is selected; with a null
                // selectedObjectId it is dropped without a message.
                DIYWebViewActivity.EditMode.TEXT -> activity.selectedObjectId?.let { activity.updateCanvasImage(bitmap, it) }
                DIYWebViewActivity.EditMode.BACKGROUND -> activity.openBackgroundRemoval(activity.scaleToScreen(bitmap))
                DIYWebViewActivity.EditMode.UPLOAD -> activity.uploadImage(bitmap)
            }
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that the coroutine still cancels instead of reaching the
        // failure toast.
        throw e
    } catch (e: Exception) {
        LoggerHolder.logger.relaySixth()
        WidgetUtils.showToastOnMainThread(activity.applicationContext, WidgetUtils.getAppString(R.string.image_read_failed))
    } finally {
        // Cleanup errors are caught here so that the finally block cannot throw and replace the
        // original outcome.
        try {
            val dialog = MessageDialogHelper.timedDialog
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
            MessageDialogHelper.timedDialog = null
            val timer = MessageDialogHelper.countDownTimer
            timer?.cancel()
            MessageDialogHelper.countDownTimer = null
            LoggerHolder.logger.relayFourth()
        } catch (e: Exception) {
            LoggerHolder.logger.relayFourth()
        }
    }
}
