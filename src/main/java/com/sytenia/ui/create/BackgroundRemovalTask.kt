package com.sytenia.ui.create

import android.content.Intent
import android.graphics.Bitmap
import app.strings.MessageDialogHelper
import com.sytenia.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.logging2.CodecCallbacks
import app.ui.WidgetUtils

/**
 * Processes [bitmap] for [BackgroundRemovalActivity].
 *
 * When the activity has a helper, the bitmap is processed via
 * [ImageUploadCoroutine] (falling back to the original bitmap), the result is
 * passed to [SavePngCoroutine], and [ProcessingCompleteActivity] is opened
 * with the returned path.
 *
 * Both long-running work steps execute on [Dispatchers.IO] to avoid
 * blocking the main thread.
 */
internal class BackgroundRemovalTask(
    private val activity: BackgroundRemovalActivity,
    private val bitmap: Bitmap
) {

    suspend fun execute() {
        try {
            // The upload result can be null, in which case the unprocessed bitmap is used, so
            // saving always has an image.
            CodecCallbacks.relayFourth()
            val bgRemover = activity.helper
            val processed = if (bgRemover != null) {
                val uploadCoroutine = ImageUploadCoroutine(bitmap, bgRemover)
                val result = withContext(Dispatchers.IO) { uploadCoroutine.execute() }
                result ?: bitmap
            } else {
                bitmap
            }
            // The "2/2" dialog is shown between processing and saving.
            MessageDialogHelper.showDialog(
                activity,
                "2/2",
                WidgetUtils.getAppString(R.string.error_request_3)
            )
            val saveCoroutine = SavePngCoroutine(activity, processed, null)
            val savedPath = withContext(Dispatchers.IO) { saveCoroutine.invokeSuspend(Unit) as String? }

            // A failure while dismissing the dialog is swallowed so the result screen still opens.
            try {
                MessageDialogHelper.simpleDialog?.takeIf { it.isShowing }?.dismiss()
                MessageDialogHelper.simpleDialog = null
                CodecCallbacks.relayFourth()
            } catch (e: Exception) {
                CodecCallbacks.relayFourth()
            }
            val intent = Intent(activity, ProcessingCompleteActivity::class.java).apply {
                putExtra("processed_image_path", savedPath)
            }
            // The screen is opened through the activity's launcher so its result is returned to
            // that activity.
            activity.pickImageLauncher.launch(intent)
            CodecCallbacks.relayFourth()
        } catch (e: Exception) {
            e.localizedMessage
            CodecCallbacks.relayFifth()
            // Any failure while processing, saving or launching ends here, and the original bitmap
            // is passed on the UI thread.
            activity.runOnUiThread(com.vungle.ads.internal.ui.b_2(3, activity, bitmap))
        }
    }
}
