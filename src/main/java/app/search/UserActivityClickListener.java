/*
 * Click handler for UserActivity views, chosen by action. 0 opens the user's URL, 1 closes the
 * activity, and any other value asks for logout confirmation in a dialog.
 */
package app.search;

import android.view.View;

import app.alert.AlertDialogBuilder;
import app.dialog2.ButtonStyle;
import app.dialog2.DialogAction;
import app.dialog2.DialogStyle;
import app.logging.LogTree;
import app.ui.WidgetUtils;
import app.widget4.NavigationHelper;
import com.sytenia.R;
import com.sytenia.ui.home.UserActivity;

public final class UserActivityClickListener implements View.OnClickListener {
  public final int action;
  public final UserActivity activity;

  public UserActivityClickListener(UserActivity userActivity, int action) {
    this.action = action;
    this.activity = userActivity;
  }

  @Override
  public final void onClick(View view) {
    int action = this.action;
    UserActivity activity = this.activity;
    switch (action) {
      case 0: {
        int initialValue = UserActivity.INITIAL_VALUE;
        // The first argument is passed as null; the URL comes from the activity's current user.
        NavigationHelper.INSTANCE.openUrl(null, activity.getUser().getUrl());
        break;
      }
      case 1: {
        int initialValue = UserActivity.INITIAL_VALUE;
        activity.finish();
        break;
      }
      default: {
        int initialValue = UserActivity.INITIAL_VALUE;
        try {
          // The dialog has an empty title, the logout text as its message, DialogStyle.IOS, and
          // true as its last flag.
          AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder("", WidgetUtils.getAppString(R.string.logout), DialogStyle.IOS, true);
          // The confirm action carries a UserActionHandler with code 0 and the cancel action
          // carries one with code 1. The handler's code therefore tells which button was pressed.
          alertDialogBuilder.addAction(new DialogAction(WidgetUtils.getAppString(R.string.logout_burger), ButtonStyle.DEFAULT, new UserActionHandler(activity, 0)));
          alertDialogBuilder.addAction(new DialogAction(WidgetUtils.getAppString(R.string.cancel), ButtonStyle.CANCEL, new UserActionHandler(activity, 1)));
          alertDialogBuilder.show(activity);
        } catch (Exception e) {
          LogTree.logError();
        }
        break;
      }
    }
  }
}
