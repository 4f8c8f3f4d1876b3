/*
 * Builds GIF edit frames from image URIs and hands them to MakeGifActivity. A timed progress
 * dialog appears first. On the IO dispatcher, each URI's bounds are read, and the image is then
 * decoded with a power-of-two sample size aimed at twice the frame size. Each image is
 * center-cropped to the frame size and paired with an ARGB_8888 copy of the decoded image.
 * Unreadable images are skipped, and an empty result or any exception shows an error toast.
 * Cleanup works through shared static fields on MessageDialogHelper, so any timed dialog tracked
 * there is closed. The class wraps the function as a suspend lambda.
 */
package com.sytenia.ui.create

import kotlinx.coroutines.CoroutineScope
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import logging.LoggerHolder
import app.ui.WidgetUtils
import app.widget4.GifEditFrame
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 协程体：生成 GIF 帧
 * 在 IO 线程按 widget 尺寸解码、裁剪所选图片，再交给 MakeGifActivity 显示。
 * 期间显示带超时的进度 Dialog，结束时（含异常）关闭。
 */
suspend fun makeGifCoroutine(activity: MakeGifActivity, uris: List<Uri>) {
    // Shown before any decoding; the outer finally closes it whatever the outcome.
    app.strings.MessageDialogHelper.instance.showTimedDialog(activity)
    try {
        try {
            val size = activity.frameSize.toSize()
            val widgetWidth = size.width
            val widgetHeight = size.height
            val frames = withContext(Dispatchers.IO) {
                val frames = mutableListOf<GifEditFrame>()
                for (uri in uris) {
                    // 解码目标尺寸为 widget 的两倍（溢出时退回 widget 尺寸）
                    val targetWidth = (widgetWidth * 2).coerceAtLeast(widgetWidth)
                    val targetHeight = (widgetHeight * 2).coerceAtLeast(widgetHeight)
                    // This first pass reads only dimensions and allocates no pixels.
                    val decodeOptions = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    // A null stream or unreadable header leaves outWidth non-positive, which sends
                    // the code to the fallback decoder below.
                    activity.contentResolver.openInputStream(uri)?.use { stream -> BitmapFactory.decodeStream(stream, null, decodeOptions) }
                    val bitmap = if (decodeOptions.outWidth > 0 && decodeOptions.outHeight > 0) {
                        var sampleSize = 1
                        val width = decodeOptions.outWidth
                        val height = decodeOptions.outHeight
                        if (height > targetHeight || width > targetWidth) {
                            val halfHeight = height / 2
                            val halfWidth = width / 2
                            // For 4000x3000 against a target of 800x600, halves are 2000x1500:
                            // 1500/1 and 2000/1 pass (size 2), 750/1000 pass (size 4), and 375
                            // fails. A sample size of 4 decodes to 1000x750, still at or above the
                            // target.
                            while (halfHeight / sampleSize >= targetHeight && halfWidth / sampleSize >= targetWidth) sampleSize *= 2
                        }
                        val opts = BitmapFactory.Options().apply { inSampleSize = if (sampleSize < 1) 1 else sampleSize; inPreferredConfig = Bitmap.Config.ARGB_8888 }
                        activity.contentResolver.openInputStream(uri)?.use { s -> BitmapFactory.decodeStream(s, null, opts) }
                    } else null
                    // If the sampled decode gives nothing, decodeBitmapFromUri is tried; if that
                    // also returns null, the URI is skipped.
                    val final = bitmap ?: WidgetUtils.decodeBitmapFromUri(activity.contentResolver, uri) ?: continue
                    // When copy returns null, the decoded bitmap itself becomes the frame's base.
                    val config = final.copy(Bitmap.Config.ARGB_8888, false) ?: final
                    var cropped: Bitmap? = null
                    // The finally recycles the decoded bitmap only when it is neither the stored
                    // base nor the crop, so bitmaps held by a frame stay valid.
                    try { cropped = WidgetUtils.centerCropBitmap(final, widgetWidth, widgetHeight); frames.add(GifEditFrame(cropped, baseBitmap = config)) }
                    catch (e: Exception) { LoggerHolder.logger.relaySixth() }
                    finally { if (final !== config && cropped !== final && !final.isRecycled) final.recycle() }
                }
                // Returning the list from withContext hands it back to the dispatcher the caller
                // runs on, where showFrames is then called.
                frames
            }
            // frames is empty when every URI was skipped, and this shows the same toast as the
            // exception path.
            if (frames.isEmpty()) {
                WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(com.sytenia.R.string.gif_error_frame_select))
            } else {
                activity.showFrames(frames, null)
            }
        } catch (e: Exception) {
            LoggerHolder.logger.relaySixth()
            WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(com.sytenia.R.string.gif_error_frame_select))
        }
    } finally {
        // Closes the dialog and cancels the countdown through MessageDialogHelper's static fields,
        // clearing both references; errors here are swallowed so cleanup cannot throw out of
        // finally.
        try { val d = app.strings.MessageDialogHelper.timedDialog; if (d?.isShowing == true) d.dismiss(); app.strings.MessageDialogHelper.timedDialog = null; app.strings.MessageDialogHelper.countDownTimer?.cancel(); app.strings.MessageDialogHelper.countDownTimer = null; LoggerHolder.logger.relayFourth() }
        catch (e: Exception) { LoggerHolder.logger.relayFourth() }
    }
}

/** makeGifCoroutine as the block MakeGifResultCallback launches. */
class MakeGifCoroutine(val activity: MakeGifActivity, val uris: List<Uri>, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; invoke runs makeGifCoroutine with the activity and uris this
     * instance holds.
     */
    override suspend fun invoke(scope: CoroutineScope) = makeGifCoroutine(activity, uris)
}
