/*
 * Handles a Boolean result for InitGroupActivity, with the action code choosing between two
 * message flows. On false both flows show a message at once; on true both dismiss existing dialogs
 * and show a delayed message whose callback is a GroupFinishCallback for the same activity. Code 0
 * uses delay 1.0 with callback action 2, and any other code uses 2.0 with callback action 1.
 */
package app.group.actions;

import app.strings.MessageDialogHelper;
import app.ui.WidgetUtils;

import com.sytenia.ui.group.InitGroupActivity;

import kotlin.Unit;

public final class InitGroupResultHandler implements Ld.l {
    public final int action;
    public final InitGroupActivity activity;

    @Override
    public final Object invoke(Object obj) {
        int i = this.action;
        InitGroupActivity initGroupActivity = this.activity;
        // The value is unboxed before the switch, so a null argument throws NullPointerException
        // whatever the action.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        switch (i) {
            case 0:
                MessageDialogHelper messageDialogHelper = MessageDialogHelper.Companion.getInstance();
                // Case 0 calls dismissAll before testing the result, so it also clears dialogs on
                // failure, unlike the default case.
                MessageDialogHelper.Companion.dismissAll();
                if (!booleanValue) {
                    // The failure message uses the instance's showMessage with null as its last
                    // argument, not the short-message form the default case uses.
                    messageDialogHelper.showMessage(initGroupActivity, WidgetUtils.getAppString(2132017760), null);
                    return Unit.INSTANCE;
                }
                MessageDialogHelper.Companion.showWithDelay(initGroupActivity, WidgetUtils.getAppString(2132018226), 1.0f, new GroupFinishCallback(initGroupActivity, 2));
                return Unit.INSTANCE;
            default:
                if (!booleanValue) {
                    // This failure path leaves existing dialogs open, since dismissAll runs only
                    // on success below.
                    MessageDialogHelper.Companion.showShortMessage(initGroupActivity, WidgetUtils.getAppString(2132017449));
                    return Unit.INSTANCE;
                }
                MessageDialogHelper.Companion.dismissAll();
                MessageDialogHelper.Companion.showWithDelay(initGroupActivity, WidgetUtils.getAppString(2132018077), 2.0f, new GroupFinishCallback(initGroupActivity, 1));
                return Unit.INSTANCE;
        }
    }

    public InitGroupResultHandler(InitGroupActivity initGroupActivity, int i) {
        this.action = i;
        this.activity = initGroupActivity;
    }
}
