/*
 * Runnable that closes PaymentActivity after tearing down the timed dialog and countdown timer
 * held in MessageDialogHelper's static fields. Both action branches run the same steps, so action
 * does not change the outcome.
 */
package app.search;

import android.app.Dialog;
import android.os.CountDownTimer;

import app.logging.LogTree;
import app.strings.MessageDialogHelper;
import com.sytenia.ui.home.PaymentActivity;

public final class PaymentCloseTask implements Runnable {
  public final int action;
  public final PaymentActivity activity;

  public PaymentCloseTask(PaymentActivity paymentActivity, int action) {
    this.action = action;
    this.activity = paymentActivity;
  }

  @Override
  public final void run() {
    Dialog dialog;
    switch(this.action) {
      case 0: {
        PaymentActivity activity = this.activity;
        int initialValue = PaymentActivity.INITIAL_VALUE;
        try {
          Dialog shownDialog = MessageDialogHelper.timedDialog;
          // Dismisses the dialog only while it is still showing, but clears the shared field
          // either way so that later runs find nothing to dismiss.
          if (shownDialog != null && shownDialog.isShowing() && (dialog = MessageDialogHelper.timedDialog) != null) {
            dialog.dismiss();
          }
          MessageDialogHelper.timedDialog = null;
          CountDownTimer countDownTimer = MessageDialogHelper.countDownTimer;
          if (countDownTimer != null) {
            // Cancelling stops any further ticks and the finish callback before the timer
            // reference is dropped.
            countDownTimer.cancel();
          }
          MessageDialogHelper.countDownTimer = null;
          LogTree.log(new Object[0]);
        } catch (Exception e) {
          LogTree.log(new Object[0]);
        }
        activity.finish();
        break;
      }
      default: {
        PaymentActivity activity = this.activity;
        int initialValue = PaymentActivity.INITIAL_VALUE;
        try {
          Dialog shownDialog = MessageDialogHelper.timedDialog;
          if (shownDialog != null && shownDialog.isShowing() && (dialog = MessageDialogHelper.timedDialog) != null) {
            dialog.dismiss();
          }
          MessageDialogHelper.timedDialog = null;
          CountDownTimer countDownTimer = MessageDialogHelper.countDownTimer;
          if (countDownTimer != null) {
            countDownTimer.cancel();
          }
          MessageDialogHelper.countDownTimer = null;
          LogTree.log(new Object[0]);
        } catch (Exception e) {
          LogTree.log(new Object[0]);
        }
        activity.finish();
        break;
      }
    }
  }
}
