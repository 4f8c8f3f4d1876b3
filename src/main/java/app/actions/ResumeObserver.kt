/*
 * Shows the set-widget dialog at most once while the shared flag stays enabled: onStop arms it, e
 * consumes it and unregisters, and onDestroy cancels it.
 */
package app.actions

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.f_2
import androidx.lifecycle.w_2
import app.widget.util3.WidgetHelper
import app.widget4.XiaomiCompat

public class ResumeObserver(
    private val activity: FragmentActivity,
) : f_2 {
    private var pending = false

    override fun e(owner: w_2) {
        // Clearing the flag before showing keeps later calls from repeating the dialog. The dialog
        // is skipped if the activity is finishing or lacks the background popup permission.
        if (Flags.enabled && pending) {
            Flags.enabled = false
            owner.lifecycle.removeObserver(this)

            if (!activity.isFinishing && XiaomiCompat.hasBackgroundPopupPermission(activity)) {
                WidgetHelper.showSetWidgetDialog(activity)
            }
        }
    }

    override fun onStop(owner: w_2) {
        if (Flags.enabled) {
            pending = true
        }
    }

    override fun onDestroy(owner: w_2) {
        Flags.enabled = false
        owner.lifecycle.removeObserver(this)
    }
}
