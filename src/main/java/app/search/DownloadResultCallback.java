/*
 * Activity-result handler for DownloadActivity. Action 0 takes the result of a uCrop crop screen
 * and starts turning the cropped image into a bitmap. Any other action reacts to a save request
 * with a toast and, on success, adds the last pending labeled icon as a widget. Results other than
 * RESULT_OK (-1) are logged or announced but change no state.
 */
package app.search;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.logging.LogTree;
import app.ui.WidgetUtils;
import com.sytenia.R;
import com.sytenia.entity.RecordIconEntity;
import com.sytenia.ui.home.DownloadActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class DownloadResultCallback implements ActivityResultCallback {
  public final int action;
  public final DownloadActivity activity;

  public DownloadResultCallback(DownloadActivity downloadActivity, int action) {
    this.action = action;
    this.activity = downloadActivity;
  }

  @Override
  public final void onActivityResult(Object obj) {
    Throwable error;
    int action = this.action;
    DownloadActivity activity = this.activity;
    ActivityResult result = (ActivityResult) obj;
    switch (action) {
      case 0: {
        int initialValue = DownloadActivity.INITIAL_VALUE;
        int resultCode = result.getResultCode();
        Intent intent = result.getData();
        // Goes on only for RESULT_OK with data. A code of 96 reads the uCrop error extra and logs
        // it; any other code returns silently.
        if (resultCode != -1 || intent == null) {
          if (resultCode == 96) {
            if (intent != null) {
              error = (Throwable) intent.getSerializableExtra("com.yalantis.ucrop.Error");
            } else {
              error = null;
            }
            if (error != null) {
              error.getMessage();
            }
            LogTree.logWarning(new Object[0]);
            return;
          }
          return;
        }
        // A missing output Uri ends the handling with no message.
        Uri uri = (Uri) intent.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        if (uri != null) {
          CoroutineDispatcher dispatcher = Dispatchers.getDefault();
          // Runs iconBitmapCoroutine with the activity and the cropped Uri on a new
          // main-dispatcher scope, which is not bound to the activity's lifecycle.
          BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> IconBitmapCoroutineKt.iconBitmapCoroutine(activity, uri, continuation));
          return;
        }
        return;
      }
      default: {
        int initialValue = DownloadActivity.INITIAL_VALUE;
        if (result.getResultCode() == -1) {
          WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(R.string.save_icon_pack));
          // Takes the last labeled icon off the activity's list, so each successful result uses up
          // one icon. An empty list adds nothing.
          RecordIconEntity removeLastOrNull = (RecordIconEntity) WidgetUtils.removeLastOrNull(activity.getLabeledIcons());
          if (removeLastOrNull != null) {
            activity.addIconWidget(removeLastOrNull);
            return;
          }
          return;
        }
        WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(R.string.save_icon_cancel));
        return;
      }
    }
  }
}
