/*
 * Final step of the past-buys migration, which PastBuysMigrator hands to its TaskQueue after
 * starting every item fetch. It picks between a message dialog and closing the timed progress
 * dialog, then deletes the stored id list before calling back.
 */
package app.widget4

import android.content.Context
import android.content.SharedPreferences
import android.support.v4.media.session.b_2
import app.logging2.Logger2
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils

/**
 * Runs once every past-buy fetch has finished: closes the progress UI,
 * clears the stored id list and invokes [completion].
 */
class PastBuysMigrationCallback(
    private val showMessage: Boolean,
    private val context: Context,
    private val completion: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        Logger2.relayFourth()
        // With showMessage true, a message dialog built from two app strings is shown, and the
        // timed dialog is not touched here.
        if (showMessage) {
            MessageDialogHelper.instance.showMessage(
                context,
                WidgetUtils.getAppString(2132018315),
                WidgetUtils.getAppString(2132018201)
            )
        } else {
            // Dismissing the dialog and cancelling the timer sit in a try, so a failure there
            // still lets the id list be cleared and completion run.
            try {
                MessageDialogHelper.timedDialog?.let { if (it.isShowing) it.dismiss() }
                MessageDialogHelper.timedDialog = null
                MessageDialogHelper.countDownTimer?.cancel()
                MessageDialogHelper.countDownTimer = null
                Logger2.relayFourth()
            } catch (e: Exception) {
                Logger2.relayFourth()
            }
        }
        val prefsContext = b_2.appContext()
        val sharedPreferences: SharedPreferences = prefsContext.getSharedPreferences("widgetclubapp", 0)
        // commit() writes synchronously, so the key is gone before completion runs, and a later
        // migratePastBuys call sees no ids and returns at once.
        sharedPreferences.edit().remove("past_buys_add_mycollection_migrate").commit()
        completion.invoke()
    }
}
