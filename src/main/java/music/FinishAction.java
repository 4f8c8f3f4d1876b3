/*
 * Kotlin no-argument function object that finishes the given activity when invoked and returns
 * Unit, so it can be passed wherever a Function0 callback is expected.
 */
package music;

import android.app.Activity;
import android.os.Handler;

import com.sytenia.widget.music.MusicControlFallbackActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FinishAction implements Function0 {
   public final int kind;
   public final MusicControlFallbackActivity activity;

   public FinishAction(MusicControlFallbackActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      // Function0 must return an Object, so Unit is returned after finishing.
      Unit unit = Unit.INSTANCE;
      Activity activity = this.activity;
      // Kind 0 and every other kind both finish the activity, so any int passed in gives the same
      // effect.
      switch (this.kind) {
         case 0: {
            Handler handler = MusicControlFallbackActivity.mainHandler;
            activity.finish();
            return unit;
         }
         default: {
            Handler handler = MusicControlFallbackActivity.mainHandler;
            activity.finish();
            return unit;
         }
      }
   }
}
