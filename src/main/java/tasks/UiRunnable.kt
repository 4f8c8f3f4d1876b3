package tasks

import android.net.Uri
import app.strings.MessageDialogHelper
import app.widget4.LivePhotoSuccess
import callbacks.ResultCallback as FontCallbackWrapper

/**
 * Runs on the UI thread once a download is ready. Kind 7: the downloaded video [uri] goes to the
 * [callback] as LivePhotoSuccess after the progress dialog closes; [answer] is the checked answer
 * the download was for.
 */
class UiRunnable(
    private val answer: Any?,
    private val uri: Uri,
    private val callback: Any?,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            7 -> {
                MessageDialogHelper.dismissTimedDialog()
                (callback as FontCallbackWrapper).invoke(LivePhotoSuccess(uri))
            }
        }
    }
}
