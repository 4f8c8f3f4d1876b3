/*
 * Handles two steps of picking and cropping an image for EditImageActivity, with the step chosen
 * by type. With type 0 the result is the picked image Uri, which is handed to UCrop for a square
 * crop whose intent goes to the activity's cropLauncher. Any other type reads the crop's
 * ActivityResult, decodes and shrinks the cropped file and shows it in the photo editor view, or
 * shows a toast that depends on how the crop ended.
 */
package app.ui.mixed

import android.net.Uri
import android.util.Size
import com.sytenia.R
import com.sytenia.ui.group.edit.EditImageActivity
import app.ui.WidgetUtils
import app.widget.ui.UiEncoderUtils
import app.widget4.UrlHandler
import com.yalantis.ucrop.UCrop

class ActivityResultHandler(
    val activity: EditImageActivity,
    val type: Int
) : g.b_2 {
    override fun onActivityResult(result: Any?) {


        when (type) {
            0 -> {
                // A null Uri starts no crop and shows nothing.
                val sourceUri = result as Uri?
                if (sourceUri != null) {
                    val size = Size(1080, 1080)
                    // The helper returns a pair built from the cache directory: the first element
                    // becomes the crop's output Uri and the second the UCrop options.
                    val cropTarget = UiEncoderUtils.createWebpOptions(activity.cacheDir, "croppedImage")
                    val destinationUri = cropTarget.first as Uri
                    val options = cropTarget.second as UCrop.Options
                    val crop = UCrop.of(sourceUri, destinationUri)
                    // Equal width and height lock the crop to a 1:1 ratio, and the max result size
                    // caps the output, so a 4000 by 3000 pick comes back no larger than 1080 by
                    // 1080 pixels.
                    crop.withAspectRatio(size.width.toFloat(), size.height.toFloat())
                    crop.withMaxResultSize(size.width, size.height)
                    crop.withOptions(options)
                    val intent = crop.getIntent(activity)
                    activity.cropLauncher.launch(intent)
                }
            }
            else -> {
                val activityResult = result as androidx.activity.result.ActivityResult
                val resultCode = activityResult.resultCode
                val data = activityResult.data
                // -1 is Activity.RESULT_OK; success also needs an Intent, because the cropped
                // file's Uri is read from its extras.
                if (resultCode == -1 && data != null) {
                    val resultUri: Uri? = data.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")
                    if (resultUri != null) {
                        try {
                            // Decoding, scaling and compression share one try block, so an
                            // exception in any of them ends in the storage toast instead of
                            // escaping the result callback.
                            val bitmap = WidgetUtils.decodeBitmapFromUri(
                                activity.contentResolver,
                                resultUri
                            )
                            // A bitmap that could not be decoded ends the handler without any
                            // message.
                            if (bitmap == null) return


                            // The preview is fit to 300 dp on each side, converted to pixels by
                            // dpToPx, rather than kept at the 1080 pixel crop size.
                            val targetSize =
                                Size(
                                    WidgetUtils.dpToPx(300),
                                    WidgetUtils.dpToPx(300)
                                )
                            val scaledBitmap =
                                WidgetUtils.scaleBitmapToSize(bitmap, targetSize)
                            val jpegBitmap =
                                UrlHandler.compressJpeg(scaledBitmap!!)

                            // 更新 UI 显示
                            activity.photoEditorView?.source?.setImageBitmap(jpegBitmap)

                        } catch (e: Exception) {
                            e.printStackTrace()
                            val s =
                                activity.applicationContext
                            val message = WidgetUtils.getAppString(R.string.frag_storage_transfer_1)
                            WidgetUtils.showToastOnMainThread(
                                s,
                                message
                            )
                        }
                    } else {
                        // Reached when the crop reported success but returned no output Uri.
                        val s =
                            activity.applicationContext
                        kotlin.collections.c_2.showToast(
                            s,
                            "getApplicationContext(...)",
                            R.string.ucrop_unable_to_crop,
                            s
                        )
                    }
                } else if (resultCode == 96) {
                    // Code 96 is read as a failure; when the Intent carries the UCrop error extra,
                    // its stack trace is printed before the toast.
                    if (data != null) {
                        val error: Throwable? =
                            data.getSerializableExtra("com.yalantis.ucrop.Error") as Throwable?
                        error?.printStackTrace()
                        val s = activity.applicationContext
                        kotlin.collections.c_2.showToast(
                            s,
                            "getApplicationContext(...)",
                            R.string.frag_zoom_transfer_3,
                            s
                        )
                    } else  {
                        val s = activity.applicationContext
                        kotlin.collections.c_2.showToast(
                            s,
                            "getApplicationContext(...)",
                            R.string.abc_background_function_label,
                            s
                        )
                    }
                } else  {
                    // Any other result code, including a cancelled crop, shows this toast.
                    val s = activity.applicationContext
                    kotlin.collections.c_2.showToast(
                        s,
                        "getApplicationContext(...)",
                        R.string.adapter_open,
                        s
                    )
                }
            }
        }

    }
}
