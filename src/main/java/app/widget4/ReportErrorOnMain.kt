package app.widget4


import app.download.LivePhotoDownloadCallback
import app.logging2.Logger2
import app.strings.MessageDialogHelper

/**
 * Closes the timed progress dialog and hands the download [error]
 * to the detail screen on its UI thread.
 */
class ReportErrorOnMain(
    private val callback: LivePhotoDownloadCallback,
    private val error: Exception,
) {
    /**
     * Tears down the timed dialog and its countdown before the detail screen receives the download
     * error.
     */
    fun run() {
        // Teardown is guarded so a failure while dismissing never stops the error from reaching
        // the detail screen.
        try {
            MessageDialogHelper.timedDialog?.let { if (it.isShowing) it.dismiss() }
            MessageDialogHelper.timedDialog = null
            MessageDialogHelper.countDownTimer?.cancel()
            MessageDialogHelper.countDownTimer = null
            Logger2.relayFourth()
        } catch (e: Exception) {
            Logger2.relayFourth()
        }
        callback.activity.runOnUiThread(DownloadErrorRunnable(callback.context, error, 0))
    }
}
