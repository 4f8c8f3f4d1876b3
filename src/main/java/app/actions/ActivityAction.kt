/*
 * Adapts an activity into a one-argument callback: invoke requires a DialogAction argument,
 * throwing on anything else, and for every kind shows the set-widget dialog on that activity.
 */
package app.actions

import androidx.fragment.app.FragmentActivity
import app.dialog2.DialogAction
import app.widget.util3.WidgetHelper

class ActivityAction(
    private val activity: FragmentActivity,
    private val kind: Int
) : (Any?) -> Any? {

    override fun invoke(details: Any?): Any? {
        details as DialogAction
        when (kind) {
            0 -> {
                WidgetHelper.showSetWidgetDialog(activity)
            }
            else -> {
                WidgetHelper.showSetWidgetDialog(activity)
            }
        }
        return Unit
    }
}
