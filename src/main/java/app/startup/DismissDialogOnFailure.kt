/*
 * Handles a failed Play services task by tearing down the shared countdown dialog and then telling
 * the user the connection failed. timedDialog and countDownTimer are companion fields of
 * MessageDialogHelper, so clearing them here affects every other user of that helper. Kinds 0 and
 * 1 behave identically, and any other kind only adds a log call before the cleanup.
 */
package app.startup

import com.google.android.gms.tasks.OnFailureListener
import com.sytenia.MainActivity
import com.sytenia.R
import app.strings.MessageDialogHelper.Companion.countDownTimer
import app.strings.MessageDialogHelper.Companion.timedDialog
import logging.Logger
import app.ui.getAppString
import app.widget4.UrlHandler as AlertHelper

public class DismissDialogOnFailure(private val activity: MainActivity, private val kind: Int) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        when (kind) {
            0 -> {
                try {
                    // dismiss is only called on a dialog that is still showing, but the reference
                    // is nulled either way, so a later check never finds a stale dialog.
                    if (timedDialog != null && (timedDialog?.isShowing() ?: false)) {
                        (timedDialog)?.dismiss()
                    }
                    timedDialog = null
                    // Cancelling the timer stops any pending tick or finish callback from acting
                    // on the dialog that was just cleared.
                    countDownTimer?.cancel()
                    countDownTimer = null
                    Logger.logArgs()
                } catch (e: Exception) {
                    Logger.logArgs()
                }
                // The alert sits after the try block, so it still appears when dismissing the
                // dialog or cancelling the timer throws.
                AlertHelper.showAlert(activity, getAppString(R.string.alert_conn_error))
            }
            1 -> {
                try {
                    if (timedDialog != null && (timedDialog?.isShowing() ?: false)) {
                        (timedDialog)?.dismiss()
                    }
                    timedDialog = null
                    countDownTimer?.cancel()
                    countDownTimer = null
                    Logger.logArgs()
                } catch (e: Exception) {
                    Logger.logArgs()
                }
                AlertHelper.showAlert(activity, getAppString(R.string.alert_conn_error))
            }
            else -> {
                Logger.logArgs()
                try {
                    if (timedDialog != null && (timedDialog?.isShowing() ?: false)) {
                        (timedDialog)?.dismiss()
                    }
                    timedDialog = null
                    countDownTimer?.cancel()
                    countDownTimer = null
                    Logger.log()
                } catch (e: Exception) {
                    Logger.logArgs()
                }
                AlertHelper.showAlert(activity, getAppString(R.string.alert_conn_error))
            }
        }
    }
}
