/*
 * Receives both activity results of the avatar flow for EditProfileDialog, and callbackType
 * decides how the untyped result is read. Type 0 takes the picked image Uri and starts a square
 * uCrop session that writes into the cache directory, sending its intent through the fragment's
 * cropImageLauncher. Type 1 reads that launcher's ActivityResult, decodes the cropped file and
 * shows it in the avatar view. Each failure in type 1 ends in a toast, with separate messages for
 * a null bitmap, a decode exception, a missing output Uri, a uCrop error with or without data, and
 * any other result.
 */
package app.detail

import android.content.Context
import android.net.Uri
import android.util.Size
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.logging2.CodecCallbacks
import app.ui.WidgetUtils
import app.widget.ui.UiEncoderUtils
import com.csdn.roundview.RoundImageView
import com.yalantis.ucrop.UCrop

/**
 * The unchecked casts in each branch depend on callbackType matching the launcher's contract, so a
 * wrong pairing throws ClassCastException.
 */
class AvatarPickResultCallback(private val fragment: EditProfileDialog, private val callbackType: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        val callbackType = callbackType
        if (callbackType == 0) {
            // A null Uri ends the handler without launching a crop.
            val uri = result as Uri?
            if (uri != null) {
                // 300 by 300 gives uCrop an aspect ratio of 300:300, a 1:1 square, and caps the
                // output at 300 by 300 pixels.
                val size = Size(300, 300)
                val cacheDir = this.fragment.requireContext().cacheDir
                // createWebpOptions returns a pair: the destination Uri under cacheDir for
                // "croppedImage", and the UCrop.Options applied below.
                val createWebpOptions = UiEncoderUtils.createWebpOptions(cacheDir, "croppedImage")
                val destinationUri: Uri = createWebpOptions.first
                val cropOptions: UCrop.Options = createWebpOptions.second
                val crop = UCrop.of(uri, destinationUri)
                crop.withAspectRatio(size.width.toFloat(), size.height.toFloat())
                crop.withMaxResultSize(size.width, size.height)
                crop.withOptions(cropOptions)
                val intent = crop.getIntent(this.fragment.requireContext())
                // The crop result comes back through cropImageLauncher to an instance of this
                // class with type 1.
                this.fragment.cropImageLauncher.launch(intent)
            }
        } else {
            val activityResult = result as ActivityResult
            val resultCode = activityResult.resultCode
            val data = activityResult.data
            // -1 is Activity.RESULT_OK. An OK result with null data falls to the error branch
            // below.
            if (resultCode == -1 && data != null) {
                CodecCallbacks.relayEmpty()
                // This key is uCrop's output-Uri extra.
                val outputUri = data.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")
                if (outputUri != null) {
                    outputUri.toString()
                    CodecCallbacks.relayEmpty()
                    try {
                        // Decoding runs inside try, so an exception shows a toast instead of
                        // propagating.
                        val bitmap = WidgetUtils.decodeBitmapFromUri(this.fragment.requireContext().contentResolver, outputUri)
                        if (bitmap == null) {
                            WidgetUtils.showToastOnMainThread(this.fragment.requireContext(), WidgetUtils.getAppString(2132017457))
                            CodecCallbacks.relayEmpty()
                        } else {
                            // Only a non-null bitmap replaces avatarBitmap and the shown image.
                            this.fragment.avatarBitmap = bitmap
                            (this.fragment.binding.avatarImageView as RoundImageView).setImageBitmap(bitmap)
                            CodecCallbacks.relayEmpty()
                        }
                    } catch (e: Exception) {
                        CodecCallbacks.relayEmpty()
                        e.printStackTrace()
                        WidgetUtils.showToastOnMainThread(this.fragment.requireContext(), WidgetUtils.getAppString(2132017529))
                    }
                } else {
                    CodecCallbacks.relayEmpty()
                    WidgetUtils.showToastOnMainThread(this.fragment.requireContext(), WidgetUtils.getAppString(2132017526))
                }
            } else {
                // Each branch assigns context and messageId exactly once before the single call at
                // the end. For example, if the user backs out of the crop, resultCode is 0, which
                // is neither -1 nor 96, so messageId becomes 2132018660.
                val context: Context
                val messageId: Int
                // 96 is the result code uCrop reports on a failed crop
                if (resultCode == 96) {
                    CodecCallbacks.relayEmpty()
                    if (data != null) {
                        // The error extra may be absent, and only a non-null Throwable is printed.
                        val error = data.getSerializableExtra("com.yalantis.ucrop.Error") as Throwable?
                        error?.printStackTrace()
                        context = this.fragment.requireContext()
                        messageId = 2132017365
                    } else {
                        context = this.fragment.requireContext()
                        messageId = 2132018812
                    }
                } else {
                    context = this.fragment.requireContext()
                    messageId = 2132018660
                }
                kotlin.collections.c_2.showToast(context, "requireContext(...)", messageId, context)
            }
        }
    }

}
