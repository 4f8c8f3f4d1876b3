package app.widget4

import android.net.Uri
import app.detail.handlers.WallpaperApplyRunnable
import app.download.LivePhotoDownloadCallback
import app.logging2.Logger2
import app.strings.MessageDialogHelper

/**
 * Closes the timed progress dialog and hands the downloaded video [uri]
 * to the detail screen on its UI thread.
 */
class DismissDialogAndOpenUri(
    private val callback: LivePhotoDownloadCallback,
    private val uri: Uri,
) {
    /**
     * Tears down the timed dialog and its countdown before the detail screen receives the
     * downloaded file's URI.
     */
    fun run() {
        // Teardown is guarded so a failure while dismissing never stops the URI from reaching the
        // detail screen.
        try {
            MessageDialogHelper.timedDialog?.let { if (it.isShowing) it.dismiss() }
            MessageDialogHelper.timedDialog = null
            MessageDialogHelper.countDownTimer?.cancel()
            MessageDialogHelper.countDownTimer = null
            Logger2.relayFourth()
        } catch (e: Exception) {
            Logger2.relayFourth()
        }
        callback.activity.runOnUiThread(WallpaperApplyRunnable(callback.context, uri, 0))
    }
}
