package gif

import android.content.Context
import app.core.MultiHolder
import app.detail.handlers.ProgressCallback
import app.gif.OnConversionCompleteListener
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.widget4.NormalState
import com.sytenia.R

/**
 * Follows one GIF download and conversion: [style] is the checked answer, [handler] the callback
 * that receives the outcome, [holder] the MultiHolder whose primary is the screen's context.
 */
class GifConverter(
    @JvmField val style: Any?,
    @JvmField val handler: Any?,
    @JvmField val holder: Any?,
) : ProgressCallback, OnConversionCompleteListener {

    /** Shows [progress] (0-100) in the timed progress dialog. */
    override fun onProgressUpdate(progress: Int) {
        val context = (holder as MultiHolder).primary as Context
        MessageDialogHelper.updateProgress(context, "$progress%")
    }

    /** Closes the progress dialog, tells the user, and hands NormalState to the callback. */
    @Suppress("UNCHECKED_CAST")
    override fun onConversionFailed(error: Exception) {
        val context = (holder as MultiHolder).primary as Context
        MessageDialogHelper.dismissTimedDialog()
        MessageDialogHelper.showMessage(context, WidgetUtils.getAppString(R.string.download_failed), error.message)
        (handler as (Any) -> Unit).invoke(NormalState.INSTANCE)
    }
}
