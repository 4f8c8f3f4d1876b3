/*
 * Runs as a no-argument callback that sends the local broadcast action "updateGroupProfile"
 * through LocalBroadcastManager on the application context and then dismisses the edit dialog.
 * Whatever actionType holds, the same two steps run in this order.
 */
package app.detail

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class GroupProfileDismissAction(private val dialogFragment: EditProfileDialog, private val actionType: Int) : Function0<Unit> {
    override fun invoke() {
        if (actionType != 0) {
            LocalBroadcastManager.getInstance(android.support.v4.media.session.b_2.appContext())
                .sendBroadcast(Intent("updateGroupProfile"))
            dialogFragment.dismiss()
            return
        }
        LocalBroadcastManager.getInstance(android.support.v4.media.session.b_2.appContext())
            .sendBroadcast(Intent("updateGroupProfile"))
        dialogFragment.dismiss()
    }

}
