package music;

import android.view.View;

import app.widget4.NavigationHelper;
import app.widget4.WidgetHelper;

import androidx.appcompat.app.AlertDialog;

/**
 * Every kind dismisses the dialog. kind 2 navigates first, and any kind other than 0 to 2 runs the
 * widget action first.
 */
public final class DismissClickListener implements View.OnClickListener {
   public final int kind;
   public final AlertDialog dialog;

   public DismissClickListener(AlertDialog alertDialog2, int kind) {
      this.kind = kind;
      this.dialog = alertDialog2;
   }

   @Override
   public final void onClick(View view) {
      switch (this.kind) {
         case 0:
            this.dialog.dismiss();
            return;
         case 1:
            this.dialog.dismiss();
            return;
         case 2:
            // Guess to check: navigate() read as the review request (no kind 2 is constructed yet).
            NavigationHelper.INSTANCE.requestReview();
            this.dialog.dismiss();
            return;
         default:
            // Guess to check: performAction() read as the contact form (no such kind is constructed yet).
            WidgetHelper.INSTANCE.reportDeviceInfo();
            this.dialog.dismiss();
            return;
      }
   }
}
