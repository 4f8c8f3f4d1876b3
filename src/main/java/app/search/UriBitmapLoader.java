/*
 * Coroutine body that decodes the image behind a content Uri into a Bitmap through the activity's
 * ContentResolver. It resolves to null when the resolver gives no stream or the data cannot be
 * decoded. Unlike the remote loader and the cache saver, it logs nothing and lets every failure
 * reach the coroutine's caller.
 */
package app.search;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.sytenia.ui.home.DownloadActivity;

import java.io.InputStream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;

public final class UriBitmapLoader extends SuspendLambda implements Function2<Object, Object, Object> {
  public final DownloadActivity activity;
  public final Uri uri;

  public UriBitmapLoader(DownloadActivity downloadActivity, Uri uri, Continuation continuation) {
    super(2, continuation);
    this.activity = downloadActivity;
    this.uri = uri;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    Continuation continuation = (Continuation) obj2;
    DownloadActivity downloadActivity = this.activity;
    return new UriBitmapLoader(downloadActivity, this.uri, continuation).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    DownloadActivity downloadActivity = this.activity;
    return new UriBitmapLoader(downloadActivity, this.uri, continuation);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    try {
      CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(obj);
      InputStream openInputStream = this.activity.getContentResolver().openInputStream(this.uri);
      // openInputStream can return null, and that case yields null instead of failing.
      if (openInputStream != null) {
        Bitmap decodeStream;
        try {
          decodeStream = BitmapFactory.decodeStream(openInputStream);
        } catch (Throwable e) {
          // If decoding fails, the stream is closed with the error attached as suppressed, and the
          // same error then propagates.
          try {
            throw e;
          } finally {
            CloseableKt.closeFinally(openInputStream, e);
          }
        }
        // The stream is closed only after decodeStream has returned, because the decoder reads
        // from it until then.
        openInputStream.close();
        return decodeStream;
      } else return null;
    } catch (Throwable thrown) {
      // sneakyThrow always throws, so this throw never runs; it only tells the compiler that this
      // path ends.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
