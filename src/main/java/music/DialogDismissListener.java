/*
 * Clears the activity's current-dialog reference when a dialog is dismissed, but only while that
 * reference still points to the dialog given at construction.
 */
package music;

import android.content.DialogInterface;

import com.sytenia.widget.music.MusicControlFallbackActivity;

import androidx.appcompat.app.AlertDialog;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
   public final MusicControlFallbackActivity activity;
   public final AlertDialog dialog;

   public DialogDismissListener(MusicControlFallbackActivity activity, AlertDialog alertDialog2) {
      this.activity = activity;
      this.dialog = alertDialog2;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      AlertDialog dialog = this.dialog;
      MusicControlFallbackActivity activity = this.activity;
      // The identity check stops a late dismissal of an older dialog from clearing a newer dialog
      // that was set on the activity afterwards.
      if (activity.getDialog() == dialog) {
         activity.setDialog(null);
      }
   }
}
