package binding

import android.content.Context
import app.core.MultiHolder
import app.detail.handlers.ProgressCallback
import app.strings.MessageDialogHelper

/**
 * Follows one video download: [widgetStyle] is the checked answer, [fontWrapper] the callback that
 * receives the outcome, [holder] the MultiHolder whose primary is the screen's context.
 */
class ProcessingCompleteBinding(
    @JvmField val widgetStyle: Any?,
    @JvmField val fontWrapper: Any?,
    @JvmField val holder: Any?,
    @JvmField val kind: Int,
) : ProgressCallback {

    /** Shows [progress] (0-100) in the timed progress dialog. */
    override fun onProgressUpdate(progress: Int) {
        val context = (holder as MultiHolder).primary as Context
        MessageDialogHelper.updateProgress(context, "$progress%")
    }
}
