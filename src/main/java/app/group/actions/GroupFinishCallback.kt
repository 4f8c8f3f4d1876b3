/*
 * Ends group setup in InitGroupActivity, with mode choosing the branch when it is invoked as a
 * Function0. Mode 1 opens the current group in MyApp.mainActivity, writes the firstGroup flag and
 * finishes the activity. Every other mode, 0 included, sends a local updateGroupProfile broadcast
 * and then calls saveGroup.
 */
package app.group.actions

import android.content.Intent
import android.support.v4.media.session.b_2
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.widget4.openGroupDetail
import logging.LoggerHolder
import com.sytenia.MyApp
import com.sytenia.ui.group.InitGroupActivity

/**
 * Completion callback for [InitGroupActivity].
 *
 * `mode` selects the action:
 *  - `1` → opens the group in the main activity, stores the `firstGroup` flag and finishes
 *    the activity.
 *  - any other mode → broadcasts `updateGroupProfile` and calls [InitGroupActivity.finishInit].
 */
class GroupFinishCallback(
    private val activity: InitGroupActivity,
    private val mode: Int
) : Function0<Unit> {

    override fun invoke() {
        when (mode) {
            0 -> run {
                LocalBroadcastManager.getInstance(
                    b_2.appContext()
                ).sendBroadcast(Intent("updateGroupProfile"))
                activity.saveGroup()
            }
            1 -> run {
                val group = activity.group
                val mainActivity = MyApp.mainActivity
                // When MyApp.mainActivity is null this branch does nothing: no group is opened, no
                // flag is written and the activity stays open.
                if (mainActivity != null) {
                    val logHelper = LoggerHolder.instance
                    group.title
                    logHelper.relayFourth()
                    openGroupDetail(mainActivity, group)
                    val context = com.mbridge.msdk.video.signal.communication.b_2.appContext(
                        "firstGroup", "forKey", "firstGroup", "key"
                    )
                    // Mode 0 is Context.MODE_PRIVATE, so the widgetclubapp preferences file is
                    // private to the app. The null check skips the write when no preferences
                    // object comes back.
                    val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
                    if (sharedPreferences != null) {
                        com.mbridge.msdk.video.signal.communication.b_2.putBoolean(sharedPreferences, "firstGroup", true)
                    }
                    activity.finish()
                }
            }
            else -> run {
                LocalBroadcastManager.getInstance(
                    b_2.appContext()
                ).sendBroadcast(Intent("updateGroupProfile"))
                activity.saveGroup()
            }
        }
    }
}
