/*
 * Runs settings-screen work posted to a handler, picked by mode. Mode 2 shows the shared timed
 * dialog, updates all widgets, shows a toast and then schedules this class again in a closing
 * mode. The closing mode dismisses the dialog, cancels and clears the shared count-down timer, and
 * refreshes the fragment's scroll state. Mode 2 needs the fragment's binding to be non-null when
 * it runs.
 */
package app.dispatch3

import androidx.constraintlayout.widget.ConstraintLayout
import app.strings.MessageDialogHelper
import app.widget4.WidgetStore
import com.sytenia.ui.setting.SettingFragment
import logging.LoggerHolder

class SettingRunnable(
    private val fragment: SettingFragment,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (this.mode) {
            0 -> {
                fragment.showDefaultHomeDialog()
            }
            1 -> {
                fragment.refreshData()
            }
            2 -> {
                val root = (fragment.binding!!.root as ConstraintLayout).context
                MessageDialogHelper.showTimedDialog(root)
                val root2 = (fragment.binding!!.root as ConstraintLayout).context
                WidgetStore.updateAllWidgets(root2)
                val root3 = (fragment.binding!!.root as ConstraintLayout).context
                kotlin.collections.c_2.showToast(root3, "getContext(...)", 2132018201, root3)
                // Closes the timed dialog again after two seconds
                fragment.handler.postDelayed(SettingRunnable(fragment, 3), 2000L)
            }
            else -> {
                // The dialog and timer references in MessageDialogHelper are set to null even when
                // nothing was showing, and any exception is only logged, so the scroll refresh
                // still runs.
                try {
                    val timedDialog = MessageDialogHelper.timedDialog
                    if (timedDialog != null && timedDialog.isShowing) {
                        MessageDialogHelper.timedDialog?.dismiss()
                    }
                    MessageDialogHelper.timedDialog = null
                    val countDownTimer = MessageDialogHelper.countDownTimer
                    if (countDownTimer != null) {
                        countDownTimer.cancel()
                    }
                    MessageDialogHelper.countDownTimer = null
                    LoggerHolder.logger.log()
                } catch (e: Exception) {
                    LoggerHolder.logger.log()
                }
                fragment.refreshScrollState()
            }
        }
    }
}
