/*
 * Coroutine body that downloads the image at a RecordIconEntity's imgSrc and decodes it into a
 * Bitmap. It resolves to null when the source is empty, cannot be fetched or cannot be decoded.
 * invoke and create rebuild the instance with the same entity and activity on a new continuation.
 * The body runs without suspending.
 */
package app.search;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.logging.LogTree;
import com.sytenia.entity.RecordIconEntity;
import com.sytenia.ui.home.DownloadActivity;

import java.net.URL;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class RemoteBitmapLoader extends SuspendLambda implements Function2<Object, Object, Object> {
  public final DownloadActivity activity;
  public final RecordIconEntity entity;

  /**
   * The parameter order differs from the other loaders: continuation first, then entity, then
   * activity.
   */
  public RemoteBitmapLoader(Continuation continuation, RecordIconEntity recordIconEntity, DownloadActivity downloadActivity) {
    super(2, continuation);
    this.activity = downloadActivity;
    this.entity = recordIconEntity;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    Continuation continuation = (Continuation) obj2;
    DownloadActivity downloadActivity = this.activity;
    return new RemoteBitmapLoader(continuation, this.entity, downloadActivity).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    DownloadActivity downloadActivity = this.activity;
    return new RemoteBitmapLoader(continuation, this.entity, downloadActivity);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    Bitmap bitmap = null;
    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
    ResultKt.throwOnFailure(obj);
    String imgSrc = this.entity.getImgSrc();
    int initialValue = DownloadActivity.INITIAL_VALUE;
    try {
      // An empty source skips the network and leaves bitmap null.
      if (imgSrc.length() != 0) {
        // The replacement is case-sensitive and covers every occurrence of the
        // storage.cloud.google.com host text.
        URL url = new URL(StringsKt.replace(imgSrc, "storage.cloud.google.com", "storage.googleapis.com", false));
        bitmap = BitmapFactory.decodeStream(url.openStream());
      }
    } catch (Exception e) {
      e.getMessage();
      LogTree.logWarning(new Object[0]);
    }
    return bitmap;
  }
}
