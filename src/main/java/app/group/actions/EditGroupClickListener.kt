/*
 * Click listener for the group edit screen whose behaviour is fixed by the mode given at
 * construction. Mode 0 closes the activity. Any other mode disables a bound view for a second and
 * starts the group action for the activity's current group.
 */
package app.group.actions

import android.widget.TextView
import app.widget4.WidgetHelper
import app.ui.WidgetUtils
import com.sytenia.libs.IKGroupAvatarView
import com.sytenia.ui.group.EditGroupActivity

class EditGroupClickListener(
    private val activity: EditGroupActivity,
    private val mode: Int,
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        when (mode) {
            0 -> activity.finish()
            1 -> {
                val action = activity.binding.memberLabel as TextView
                // The disabled view is taken from the binding, not the clicked view, so the label
                // is blocked even if another view fired.
                WidgetUtils.disableForOneSecond(action)
                WidgetHelper.startGroupAction(activity, activity.group)
            }
            else -> {
                val action = activity.binding.avatarsList as IKGroupAvatarView
                WidgetUtils.disableForOneSecond(action)
                WidgetHelper.startGroupAction(activity, activity.group)
            }
        }
    }
}
