/*
 * Coroutine body that writes a DownloadActivity bitmap as a PNG file into the app cache directory.
 * It resolves to that file's Uri, or to null when writing throws an Exception. invoke and create
 * each build a fresh instance bound to the given continuation, and invoke runs the body at once.
 * The body never suspends.
 */
package app.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import app.logging.LogTree;
import com.sytenia.ui.home.DownloadActivity;

import java.io.File;
import java.io.FileOutputStream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;

public final class BitmapCacheSaver extends SuspendLambda implements Function2<Object, Object, Object> {
  public final DownloadActivity activity;
  public final Bitmap bitmap;

  public BitmapCacheSaver(DownloadActivity downloadActivity, Bitmap bitmap, Continuation continuation) {
    super(2, continuation);
    this.activity = downloadActivity;
    this.bitmap = bitmap;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    Continuation continuation = (Continuation) obj2;
    DownloadActivity downloadActivity = this.activity;
    return new BitmapCacheSaver(downloadActivity, this.bitmap, continuation).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    DownloadActivity downloadActivity = this.activity;
    return new BitmapCacheSaver(downloadActivity, this.bitmap, continuation);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
    ResultKt.throwOnFailure(obj);
    Context context = this.activity;
    Bitmap bitmap = this.bitmap;
    int initialValue = DownloadActivity.INITIAL_VALUE;
    try {
      // The name is download_temp_ followed by the millisecond clock value and .png.
      File file = new File(context.getCacheDir(), "download_temp_" + System.currentTimeMillis() + ".png");
      FileOutputStream fileOutputStream = new FileOutputStream(file);
      try {
        // PNG is lossless, so the quality value of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
      } catch (Throwable compressError) {
        try {
          throw compressError;
        } catch (Throwable rethrown) {
          // If compress fails, the stream is closed with that error added as suppressed, and then
          // the error is rethrown. An Error is not caught by the Exception handler below and
          // escapes.
          CloseableKt.closeFinally(fileOutputStream, compressError);
          throw rethrown;
        }
      }
      fileOutputStream.close();
      return Uri.fromFile(file);
    } catch (Exception e) {
      e.getMessage();
      LogTree.logWarning(new Object[0]);
      return null;
    }
  }
}
