/*
 * Runs the two activity-result steps of the profile editor. In mode 0 it takes the picked image
 * Uri and starts a square uCrop session through the dialog's cropImageLauncher. The result of that
 * launcher comes back here in the other mode, which decodes the cropped image. On success the
 * bitmap goes into the dialog's selectedBitmap, which ProfileClickListener reads when saving.
 * Every failure or cancel path ends in a toast, and the dialog stays open.
 */
package app.detail

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Size
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.yalantis.ucrop.UCrop as MultiTaskHandler
import logging.LoggerHolder
import com.yalantis.ucrop.UCrop.Options as CropOptions
import app.ui.WidgetUtils
import app.widget.ui.UiEncoderUtils
import com.csdn.roundview.RoundImageView
import com.sytenia.R

/**
 * Activity result callback for EditProfileDialogFragment's launchers.
 *
 * Mode values:
 *   0 = picked image from gallery → launch crop
 *   other = crop result → display cropped bitmap
 */
class CropResultHandler(
    private val dialog: EditProfileDialogFragment,
    private val mode: Int
) : ActivityResultCallback<Any?> {

    /**
     * The result type depends on the mode: a nullable Uri in mode 0 and an ActivityResult
     * otherwise. If a launcher is paired with the wrong mode, the cast throws ClassCastException.
     */
    override fun onActivityResult(result: Any?) {
        when (mode) {

            0 -> { // Picked image from gallery → launch crop
                // A null Uri ends the call without starting a crop or showing a message.
                val uri = result as Uri? ?: return
                // The same 300x300 size sets the 1:1 aspect ratio and the upper bound of the
                // output, so the crop is never larger than 300 by 300 pixels.
                val cropSize = Size(300, 300)
                // The helper returns a Pair whose first element is the output Uri under the cache
                // directory and whose second is the crop Options. Both are cast without a check
                // below.
                val cropOpts = UiEncoderUtils.createWebpOptions(dialog.requireContext().cacheDir, "croppedImage")
                val outputUri = cropOpts.first as Uri
                val optionsBundle = cropOpts.second as CropOptions

                val uCrop = MultiTaskHandler.of(uri, outputUri).apply {
                    withAspectRatio(cropSize.width.toFloat(), cropSize.height.toFloat())
                    withMaxResultSize(cropSize.width, cropSize.height)
                    withOptions(optionsBundle)
                }
                // Launching through cropImageLauncher sends the crop result back to a
                // CropResultHandler in the non-zero mode.
                dialog.cropImageLauncher.launch(uCrop.getIntent(dialog.requireContext()))
            }

            else -> { // Crop result
                val activityResult = result as ActivityResult
                val resultCode = activityResult.resultCode
                val data = activityResult.data
                // Success needs both RESULT_OK and non-null data. For example, RESULT_OK with null
                // data falls to the else branch and, since its code is not 96, shows the
                // crop-cancelled toast.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    LoggerHolder.relayEmpty()
                    // The output Uri is read under uCrop's extra key. If the extra is missing, the
                    // no-image toast is shown and nothing is stored.
                    val uri = data.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")
                    if (uri == null) {
                        LoggerHolder.relayEmpty()
                        WidgetUtils.showToastOnMainThread(dialog.requireContext(), WidgetUtils.getAppString(R.string.error_no_image))
                    } else {
                        uri.toString()
                        LoggerHolder.relayEmpty()
                        // Decoding can throw on an unreadable Uri. Any Exception is caught,
                        // printed and reported as a toast, and selectedBitmap keeps its previous
                        // value.
                        try {
                            val bitmap = WidgetUtils.decodeBitmapFromUri(dialog.requireContext().contentResolver, uri)
                            if (bitmap == null) {
                                WidgetUtils.showToastOnMainThread(dialog.requireContext(), WidgetUtils.getAppString(R.string.error_loading_image))
                                LoggerHolder.relayEmpty()
                            } else {
                                // Setting selectedBitmap is what makes a later save upload a new
                                // avatar. The preview is updated with the same bitmap.
                                dialog.selectedBitmap = bitmap
                                (dialog.binding.avatarImageView as RoundImageView).setImageBitmap(bitmap)
                                LoggerHolder.relayEmpty()
                            }
                        } catch (e: Exception) {
                            LoggerHolder.relayEmpty()
                            e.printStackTrace()
                            WidgetUtils.showToastOnMainThread(dialog.requireContext(), WidgetUtils.getAppString(2132017529))
                        }
                    }
                } else {
                    // Each branch below assigns both vals exactly once, so the single toast call
                    // at the end serves all three failure cases.
                    val context: Context
                    val messageId: Int
                    // 96 is the crop error result code
                    if (resultCode == 96) {
                        LoggerHolder.relayEmpty()
                        if (data != null) {
                            // The error extra is optional. A null Throwable only skips the stack
                            // trace, and the cropping-error message is still chosen.
                            val throwable = data.getSerializableExtra("com.yalantis.ucrop.Error") as Throwable?
                            throwable?.printStackTrace()
                            context = dialog.requireContext()
                            messageId = R.string.error_cropping_image
                        } else {
                            context = dialog.requireContext()
                            messageId = 2132018812
                        }
                    } else {
                        // Every other non-OK code, such as RESULT_CANCELED, is reported as a
                        // cancelled crop.
                        context = dialog.requireContext()
                        messageId = R.string.crop_cancelled
                    }
                    WidgetUtils.showToastOnMainThread(context, WidgetUtils.getAppString(messageId))
                }
            }
        }
    }
}
