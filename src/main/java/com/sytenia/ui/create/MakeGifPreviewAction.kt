/*
 * Builds a GIF preview for one widget slot. It loads the GIF source on the IO dispatcher and
 * center-crops it to the frame size. The cropped bitmap is stored in the Registry entry at
 * widgetId, and the preview is then refreshed. The class wraps this call as a suspend block.
 */
package com.sytenia.ui.create

import kotlinx.coroutines.CoroutineScope
import android.net.Uri
import com.sytenia.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ui.WidgetUtils
import app.widget4.Registry

suspend fun MakeGifActivity.MakeGifPreviewAction(widgetId: Int, videoUri: Uri) {
    val activity = this
    val gif = withContext(Dispatchers.IO) {
        activity.loadGifSourceCoroutine(videoUri)
    }
    if (gif == null) {
        WidgetUtils.showToast(this, WidgetUtils.getAppString(R.string.general_error_unknown))
        // The toast is shown and nothing in the Registry changes.
        return
    }

    val area = frameSize.toSize()
    val previewBitmap = WidgetUtils.centerCropBitmap(gif, area.width, area.height)

    // If the index is out of range, the function returns quietly and the cropped bitmap is
    // discarded.
    val frame = Registry.items.getOrNull(widgetId) ?: return
    frame.bitmap = previewBitmap
    // The source is cleared so that only the new bitmap stays in the entry.
    frame.source = null

    refreshPreview(true)
}

/** MakeGifPreviewAction as the block MakeGifResultCallback launches. */
class MakeGifPreviewAction(val activity: MakeGifActivity, val position: Int, val uri: Uri, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    /**
     * The position given to the constructor is used as the widgetId.
     */
    override suspend fun invoke(scope: CoroutineScope) = activity.MakeGifPreviewAction(position, uri)
}
