/*
 * Handles a button of the fallback music dialog. Kind 0 finishes the activity. Any other kind
 * posts a TaskRunnable with code 26 to the activity's decor view. If there is no window or decor
 * view, it calls FallbackActions.perform with a FinishAction instead.
 */
package music;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import app.task.TaskRunnable;

import com.sytenia.widget.music.MusicControlFallbackActivity;

public final class MusicDialogClickListener implements DialogInterface.OnClickListener {
   public final int kind;
   public final MusicControlFallbackActivity activity;

   public MusicDialogClickListener(MusicControlFallbackActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      MusicControlFallbackActivity activity = this.activity;
      switch (this.kind) {
         case 0: {
            Handler handler = MusicControlFallbackActivity.mainHandler;
            activity.finish();
            return;
         }
         default: {
            Handler handler = MusicControlFallbackActivity.mainHandler;
            // getWindow can return null when the activity has no window attached, so both the
            // window and its decor view are checked before posting.
            Window window = activity.getWindow();
            if (window != null) {
               View decorView = window.getDecorView();
               if (decorView != null) {
                  // Posting to the decor view queues the task on the UI thread, so it runs after
                  // this click callback has returned.
                  decorView.post(new TaskRunnable(activity, 26));
                  return;
               }
            }
            // No decor view to post to, so run the fallback directly and finish afterwards
            FallbackActions.perform(activity, new FinishAction(activity, 0), 4);
            return;
         }
      }
   }
}
