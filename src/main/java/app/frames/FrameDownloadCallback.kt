package app.frames

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.adapters.FrameItem
import app.ui.adapters.WidgetSection
import app.widget4.WidgetStore

/**
 * Told when the image of the frame [frameName] has loaded (null when it failed). The frame becomes
 * the design's frame image only while it is still the selected one, then the editor reloads.
 */
class FrameDownloadCallback(
    private val frameName: String,
    private val listener: WidgetSection?,
    private val item: FrameItem,
    private val context: Context,
) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        if (WidgetStore.options.selectedFrameName == frameName) {
            val bitmap = result as Bitmap?
            if (bitmap != null) {
                WidgetStore.backgroundBitmap = bitmap
                WidgetStore.currentRecord.image = bitmap
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("reloadEditWidget"))
        }
        return Unit
    }
}
