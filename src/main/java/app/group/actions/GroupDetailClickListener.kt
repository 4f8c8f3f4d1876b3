/*
 * Click listener for the group detail screen, with the action picked by an integer mode: close,
 * start image editing, start the group action, or open the edit screen. The edit path does not put
 * the group entity in the intent. It stores the entity in ExtendedDataHolder under a generated key
 * and passes only that key as the MOVE_KEY extra.
 */
package app.group.actions

import android.content.Intent
import android.widget.ImageView
import app.widget4.ExtendedData
import app.widget4.ExtendedDataHolder
import app.widget4.WidgetHelper
import app.ui.WidgetUtils
import com.google.android.material.button.MaterialButton
import com.sytenia.ui.group.EditGroupActivity
import com.sytenia.ui.group.GroupDetailActivity
import java.util.Date
import java.util.UUID

/**
 * Map key for the group entity inside the ExtendedData placed in ExtendedDataHolder.
 */
private const val GROUP_ENTITY_KEY = "EDIT_GROUP_GROUP_ENTITY"
class GroupDetailClickListener(
    private val activity: GroupDetailActivity,
    private val mode: Int,
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        when (mode) {
            0 -> activity.finish()
            1 -> {
                val action = activity.binding.actionButton as MaterialButton
                WidgetUtils.disableForOneSecond(action)
                WidgetHelper.startEditImage(activity, activity.group)
            }
            2 -> {
                val action = activity.binding.backButton as ImageView
                WidgetUtils.disableForOneSecond(action)
                WidgetHelper.startGroupAction(activity, activity.group)
            }
            else -> {
                // Every mode from 3 upward, and any negative mode, takes this edit-screen path.
                val action = activity.binding.infoButton as ImageView
                WidgetUtils.disableForOneSecond(action)
                val entity = activity.group
                // A random UUID plus a formatted timestamp gives each tap its own holder key, so
                // repeated taps do not overwrite one another's stored entity.
                val key = UUID.randomUUID().toString() + WidgetHelper.formatFileTimestamp(Date())
                val data = hashMapOf<String, Any>(GROUP_ENTITY_KEY to entity)
                ExtendedDataHolder.instance.putExtra(key, ExtendedData(data))
                val intent = Intent(activity, EditGroupActivity::class.java)
                intent.putExtra("MOVE_KEY", key)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
            }
        }
    }
}
