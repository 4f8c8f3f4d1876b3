/*
 * Observer for the group detail screen whose mode decides what the observed value is. In mode 0
 * the value is a single group. The observer stores it on the activity, starts downloads of the
 * group's image and avatar, and writes the group's date and uid preferences. Each download calls
 * start on a new TaskQueue and hands it to a ResultCallback that calls complete.
 * GroupDetailCallback is then enqueued on that same queue. In any other mode the value is the
 * group list, which replaces the activity's contents, shows or hides the grid and scrolls it to
 * the end.
 */
package app.group.actions

import android.view.View
import android.widget.GridView
import androidx.lifecycle.Observer
import app.constants.Constants
import app.detail.handlers.LambdaDispatcher
import logging.LoggerHolder
import app.prefs.PrefsUtils
import app.tasks.TaskQueue
import app.text.StringFormatter
import app.ui.WidgetUtils
import app.ui.mixed.SaveBitmapCallback
import app.utils.AppUtils
import com.sytenia.entity.GroupListEntity
import com.sytenia.ui.group.GroupDetailActivity
import java.util.Date

class GroupObserver(private val activity: GroupDetailActivity, private val mode: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (mode) {
            0 -> {
                // Throws ClassCastException if a mode-0 observer receives anything other than a
                // GroupListEntity.
                val group = value as GroupListEntity
                activity.group = group
                // The group was assigned on the line above, so this reads the new group's
                // updatedAt, not the previous one.
                val previous = activity.group.updatedAt
                PrefsUtils.readDatePref(Constants.DATE_KEY_PREFIX + activity.group.docId)
                LoggerHolder.logger.e()
                // A group with no updatedAt is handled below, where the current date is stored
                // instead.
                previous ?: Date()
                LoggerHolder.logger.e()
                // A new queue is created on every emission, so download counts from an earlier
                // group are not shared with this one.
                val tracker = TaskQueue(12, complete = false)
                val groupEntity = activity.group
                if (groupEntity != null) {
                    // Download the group images and store the group's metadata locally
                    if (groupEntity.image.isNotEmpty()) {
                        tracker.start()
                        val imageKey = StringFormatter.concat(Constants.IMAGE_KEY_PREFIX, groupEntity.docId)
                        WidgetUtils.loadImageWithCallback(
                            activity,
                            groupEntity.image,
                            SaveBitmapCallback(0, ResultCallback(imageKey, groupEntity, tracker), imageKey)
                        )
                    }
                    // An empty avatar URL stores an empty string under the avatar key instead of
                    // downloading. A non-empty one is downloaded the same way as the image.
                    if (groupEntity.avatar.isEmpty()) {
                        val bytesKey = StringFormatter.concat(Constants.AVATAR_KEY_PREFIX, groupEntity.docId)
                        LoggerHolder.logger.e()
                        val sharedPreferences = com.mbridge.msdk.video.signal.communication.b_2
                            .appContext(bytesKey, "key", "", "value")
                            .getSharedPreferences("widgetclubapp", 0)
                        // The preference is written only when a SharedPreferences instance was
                        // obtained.
                        if (sharedPreferences != null) {
                            AppUtils.saveStringPreference(sharedPreferences, bytesKey, "")
                        }
                    } else {
                        tracker.start()
                        val avatarKey = StringFormatter.concat(Constants.AVATAR_KEY_PREFIX, groupEntity.docId)
                        WidgetUtils.loadImageWithCallback(
                            activity,
                            groupEntity.avatar,
                            SaveBitmapCallback(0, ResultCallback(avatarKey, groupEntity, tracker), avatarKey)
                        )
                    }
                    // A missing updatedAt falls back to the current time, so a date is always
                    // written under the DATE_KEY_PREFIX key for this docId.
                    PrefsUtils.writeDatePref(groupEntity.updatedAt ?: Date(), Constants.DATE_KEY_PREFIX + groupEntity.docId)
                    PrefsUtils.writeStringPref(groupEntity.uid, Constants.UID_KEY_PREFIX + groupEntity.docId)
                    // Enqueued only after both downloads have been started, since the start calls
                    // above run first.
                    tracker.enqueue(GroupDetailCallback(activity, 1))
                }
            }
            else -> {
                // Unchecked cast: any other mode expects a List of GroupListEntity.
                val list = value as List<GroupListEntity>
                activity.contents.clear()
                activity.contents.addAll(list)
                val count = activity.contents.size
                // An empty list hides the grid altogether rather than showing it empty.
                if (count > 0) {
                    (activity.binding.chatGridView as GridView).visibility = View.VISIBLE
                } else {
                    (activity.binding.chatGridView as GridView).visibility = View.GONE
                }
                // gridAdapter must already be set, or the !! throws. The scroll target equals the
                // size, one past the last index, so the grid scrolls to its end.
                activity.gridAdapter!!.notifyDataSetChanged()
                (activity.binding.chatGridView as GridView).smoothScrollToPosition(activity.contents.size)
            }
        }
    }
}
