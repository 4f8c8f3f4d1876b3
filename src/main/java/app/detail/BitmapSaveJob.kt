/*
 * Saves the image held by InviteDialogFragment. fetchImage supplies the bitmap, ImageDownloader
 * writes it, and a message dialog reports success or failure. Any exception is logged and reported
 * the same way as a missing bitmap. The finally block clears isSaving and re-enables the action
 * button whatever the outcome.
 */
package app.detail

import android.content.Context
import android.graphics.Bitmap
import logging.LoggerHolder
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import com.sytenia.R
import com.sytenia.model.ImageDownloader
import java.util.UUID

class BitmapSaveJob(private val fragment: InviteDialogFragment, private val context: Context) {
    suspend fun save() {
        try {
            try {
                val bitmap: Bitmap? = fragment.fetchImage()
                if (bitmap == null) {
                    MessageDialogHelper.showMessage(context, WidgetUtils.getAppString(R.string.app_error_toast), null)
                } else {
                    // An empty inviteCode is replaced by a random UUID, so saveImage always
                    // receives a non-empty code.
                    val code: String = if (fragment.inviteCode.isEmpty()) UUID.randomUUID().toString() else fragment.inviteCode
                    ImageDownloader().saveImage(context, bitmap, code)
                    MessageDialogHelper.showMessage(context, WidgetUtils.getAppString(R.string.save_dialog_message), null)
                }
            } catch (e: Exception) {
                LoggerHolder.logger.warn()
                MessageDialogHelper.showMessage(context, WidgetUtils.getAppString(R.string.app_error_toast), null)
            }
        } finally {
            // Runs after success or failure; the button is skipped if the view was already destroyed.
            fragment.isSaving = false
            val binding = fragment.binding
            val saveButton = binding?.actionButton
            saveButton?.setEnabled(true)
        }
    }
}
