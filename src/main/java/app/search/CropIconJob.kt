/*
 * Gets a bitmap for the entity, writes it to a cache file, then starts a square crop screen for
 * that file. The bitmap is the entity's in-memory image, or else one loaded on the IO dispatcher.
 * Each step feeds the next, so their order is fixed. If either step gives null, or any exception
 * is thrown, the user sees the failed-to-download toast and no crop starts.
 */
package app.search

import com.yalantis.ucrop.UCrop as MultiTaskHandler
import android.graphics.Bitmap
import android.net.Uri
import app.logging2.CodecCallbacks
import app.ui.WidgetUtils
import app.widget.ui.UiEncoderUtils
import com.sytenia.R
import com.sytenia.entity.RecordIconEntity
import com.sytenia.ui.home.DownloadActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import logging.LoggerHolder

internal class CropIconJob(
    private val entity: RecordIconEntity,
    private val activity: DownloadActivity,
) {
    suspend fun run() {
        try {
            // The loader runs only when entity.image is null.
            // suspendCoroutineUninterceptedOrReturn hands it the current continuation, so it can
            // return the bitmap at once or resume later.
            val bitmap = entity.image ?: withContext(Dispatchers.IO) {
                suspendCoroutineUninterceptedOrReturn<Bitmap?> { RemoteBitmapLoader(null, entity, activity).invoke(this, it) }
            } ?: run {
                WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(R.string.failed_to_download))
                return
            }

            val cacheUri = withContext(Dispatchers.IO) {
                suspendCoroutineUninterceptedOrReturn<Uri?> { BitmapCacheSaver(activity, bitmap, null).invoke(this, it) }
            } ?: run {
                WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(R.string.failed_to_download))
                return
            }

            // The timestamp makes each output name different, so a new crop does not write over an
            // earlier file. The pair's first value is the crop output and its second is the crop
            // options.
            val destination = UiEncoderUtils.createWebpOptions(
                activity.cacheDir,
                "download_cropped_${System.currentTimeMillis()}"
            )

            val builder = MultiTaskHandler.of(cacheUri, destination.first)
            // A 1:1 ratio makes the crop square.
            builder.withAspectRatio(1.0f, 1.0f)
            builder.withOptions(destination.second)

            val cropIntent = builder.getIntent(activity)
            // The cropped result comes back through the activity's launcher callback, not to this
            // method.
            activity.pinShortcutLauncher.launch(cropIntent)
        } catch (e: Exception) {
            LoggerHolder.instance.javaClass
            e.message
            CodecCallbacks.relayFifth()
            WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(R.string.failed_to_download))
        }
    }
}
