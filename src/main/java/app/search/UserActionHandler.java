package app.search;

import app.dialog2.DialogAction;
import com.google.firebase.auth.FirebaseAuth;
import com.sytenia.ui.home.UserActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Buttons of the profile screen's logout dialog: action 0 signs the account out and closes the
 * screen, any other value is the cancel button (the dialog closes itself).
 */
public final class UserActionHandler implements Function1<DialogAction, Object> {
  public final UserActivity activity;
  public final int action;

  public UserActionHandler(UserActivity activity, int action) {
    this.activity = activity;
    this.action = action;
  }

  @Override
  public final Object invoke(DialogAction dialogAction) {
    if (this.action == 0) {
      FirebaseAuth.getInstance().signOut();
      this.activity.finish();
    }
    return Unit.INSTANCE;
  }
}
