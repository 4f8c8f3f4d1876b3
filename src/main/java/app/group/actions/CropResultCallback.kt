package app.group.actions

import android.net.Uri
import android.util.Size
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import logging.LoggerHolder
import app.ui.WidgetUtils as AppUtils
import app.widget.ui.UiEncoderUtils
import com.sytenia.R
import com.sytenia.ui.group.InitGroupActivity
import com.yalantis.ucrop.UCrop

/**
 * [ActivityResultCallback] for the image results of [InitGroupActivity].
 *
 * In mode `0` it receives the picked image [Uri] and starts cropping it through
 * [photoLauncher][InitGroupActivity.photoLauncher]. In any other mode it receives the crop result,
 * shows the cropped image and reports failures with a toast.
 *
 * @param activity The [InitGroupActivity] providing the launchers, binding, and context.
 * @param mode Which sub-callback to run: `0` = crop-input, any other value = crop-result.
 */
class CropResultCallback(
    private val activity: InitGroupActivity,
    private val mode: Int
) : ActivityResultCallback<Any?> {

    /**
     * Routes the onActivityResult call based on the mode.
     * @param output The result returned from the launched activity.
     */
    override fun onActivityResult(output: Any?) {
        // A null Uri launches no crop.
        if (mode == 0) {
            val uri = output as Uri?
            if (uri != null) {
                val cacheDir = activity.cacheDir
                // A 300:300 ratio forces a square crop, and the max result size caps the output at
                // 300 px per side.
                val ratio = Size(300, 300)
                val imgSize = Size(300, 300)

                val (destinationUri, options) = UiEncoderUtils.createWebpOptions(cacheDir, "croppedImage")

                val urlString = UCrop.of(uri, destinationUri)
                urlString.withAspectRatio(ratio.width.toFloat(), ratio.height.toFloat())
                urlString.withMaxResultSize(imgSize.width, imgSize.height)
                urlString.withOptions(options)
                // UCrop reads the builder's settings when the intent is built, so every option
                // must be set before this call.
                val intent = urlString.getIntent(activity)

                activity.photoLauncher.launch(intent)
            }

            // Return so the picked Uri is never cast to ActivityResult below.
            return
        }

        // In any mode other than 0 the output must be an ActivityResult, or this cast throws
        // ClassCastException.
        val href = output as ActivityResult

        val apply = href.resultCode
        val result = href.data

        // -1 is Activity.RESULT_OK. An OK result with null data falls through to the no_data
        // toast.
        if (apply == -1 && result != null) {
            val logHelper = LoggerHolder.instance
            logHelper.relayFourth()
            val resultUri = result.getParcelableExtra<Uri?>(UCrop.EXTRA_OUTPUT_URI)

            if (resultUri != null) {
                resultUri.toString()
                logHelper.relayFourth()
                // Load failures are reported with a toast and are not rethrown.
                try {
                    val originalBitmap = AppUtils.loadBitmap(activity.contentResolver, resultUri)

                    if (originalBitmap != null) {
                        // Stored on the activity so the save button can later upload this image.
                        activity.groupImage = originalBitmap
                        activity.binding.ivGroupIconPlaceholder.setImageBitmap(originalBitmap)
                        logHelper.relayFourth()
                    } else {
                        val msg = AppUtils.getString(R.string.profile)
                        AppUtils.showToastOnMainThread(activity, msg)
                        logHelper.relayFourth()
                    }
                } catch (e: Exception) {
                    logHelper.relayFourth()
                    e.printStackTrace()
                    val msg = AppUtils.getString(R.string.brand)
                    AppUtils.showToastOnMainThread(activity.applicationContext, msg)
                }
            } else {
                logHelper.relayFourth()
                val msg = AppUtils.getString(R.string.original)
                AppUtils.showToastOnMainThread(activity.applicationContext, msg)
            }
        } else if (apply == 96) {
            // Result code of a failed crop
            LoggerHolder.instance.relayFourth()
            val msg: String
            if (result != null) {
                // The error Throwable is only printed; the toast text is the same whether or not
                // it is present.
                val errorSerializable = result.getSerializableExtra(UCrop.EXTRA_ERROR) as Throwable?
                if (errorSerializable != null) {
                    errorSerializable.printStackTrace()
                }
                msg = AppUtils.getString(R.string.cropping)
            } else {
                msg = AppUtils.getString(R.string.unknown)
            }
            AppUtils.showToastOnMainThread(activity.applicationContext, msg)
        } else {
            // Reached for any other result code, such as a cancelled crop, and for RESULT_OK
            // without data.
            val msg = AppUtils.getString(R.string.no_data)
            AppUtils.showToastOnMainThread(activity.applicationContext, msg)
        }
    }
}
