/*
 * Finishes the held activity when a dialog is cancelled, for example by the back key or a touch
 * outside it, so cancelling closes the whole screen.
 */
package music;

import android.content.DialogInterface;
import android.os.Handler;

import com.sytenia.widget.music.MusicControlFallbackActivity;

public final class CancelFinishListener implements DialogInterface.OnCancelListener {
   public final MusicControlFallbackActivity activity;

   public CancelFinishListener(MusicControlFallbackActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogInterface dialogInterface) {
      Handler handler = MusicControlFallbackActivity.mainHandler;
      this.activity.finish();
   }
}
