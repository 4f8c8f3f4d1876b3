/*
 * A no-argument callback for GroupDetailActivity whose action code picks the work: 0 returns the
 * LocalBroadcastManager for the application context, and any other code sets the activity's active
 * flag, logs, and refreshes the title from the group.
 */
package app.group.actions;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.views.ViewUtils;

import com.sytenia.ui.group.GroupDetailActivity;

import kotlin.Unit;

public final class GroupDetailCallback implements Ld.a_2 {
    public final int action;
    public final GroupDetailActivity activity;

    @Override
    public final Object invoke() {
        GroupDetailActivity activity = this.activity;
        switch (this.action) {
            case 0:
                // getInstance returns one shared manager per application, so every call with code
                // 0 yields the same object.
                return LocalBroadcastManager.getInstance(activity.getApplicationContext());
            default:
                activity.active = true;
                Object[] args = new Object[0];
                L7.e_2.debug(args);
                L7.e_2.debug();
                // Only refresh if nothing above cleared the flag.
                if (activity.active) {
                    L7.e_2.debug();
                    // The flag is cleared before the title update, so active is false once this
                    // branch finishes.
                    activity.active = false;
                    // getGroup() must not return null here, or getTitle throws
                    // NullPointerException.
                    ViewUtils.updateTitle(activity, activity.getGroup().getTitle());
                }
                return Unit.INSTANCE;
        }
    }

    public GroupDetailCallback(GroupDetailActivity groupDetailActivity, int i) {
        this.action = i;
        this.activity = groupDetailActivity;
    }
}
