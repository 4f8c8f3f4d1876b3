package music;

import android.content.DialogInterface;

import com.sytenia.widget.music.MusicControlFallbackActivity;

import dialog.AlertDialog2;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
   public final MusicControlFallbackActivity activity;
   public final AlertDialog2 dialog;

   public DialogDismissListener(MusicControlFallbackActivity activity, AlertDialog2 alertDialog2) {
      this.activity = activity;
      this.dialog = alertDialog2;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      AlertDialog2 dialog = this.dialog;
      MusicControlFallbackActivity activity = this.activity;
      // Clear activeDialog only while it is still this dialog, so a newer dialog shown before this
      // dismiss stays tracked.
      if (activity.activeDialog == dialog) {
         activity.activeDialog = null;
      }
   }
}
