package app.download

import android.content.Context
import android.widget.TextView
import app.detail.handlers.ProgressCallback
import app.strings.MessageDialogHelper
import com.sytenia.R
import com.sytenia.ui.detail.LivePhotoDetailActivity

/**
 * Where a live-photo video download reports to: the percentage goes to the message line of the
 * timed progress dialog; the saved file and errors are posted on [activity]'s UI thread against
 * [context].
 */
class LivePhotoDownloadCallback(
    val kind: Int,
    val activity: LivePhotoDetailActivity,
    val context: Context,
) : ProgressCallback {

    override fun onProgressUpdate(progress: Int) {
        val dialog = MessageDialogHelper.timedDialog ?: return
        dialog.findViewById<TextView>(R.id.dialog_message)?.text = "$progress%"
    }
}
