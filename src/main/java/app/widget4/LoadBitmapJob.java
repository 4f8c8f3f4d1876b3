/*
 * Coroutine body that fetches an image into a Bitmap with Glide and hands it, or null on any
 * failure, to a one-argument callback. The URL goes through WidgetUtils.normalizeImageUrl before
 * loading. The fetch blocks the running thread until it finishes, and Glide refuses such a
 * blocking get on the main thread, so the coroutine has to run on a background dispatcher.
 */
package app.widget4;

import android.app.Activity;
import android.graphics.Bitmap;

import app.logging2.Logger2;
import app.ui.WidgetUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadBitmapJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Activity activity;
    public final String imageUrl;
    public final Function1 callback;

    public LoadBitmapJob(Activity activity, String imageUrl, Function1 resultCallback, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.callback = resultCallback;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new LoadBitmapJob(this.activity, this.imageUrl, this.callback, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        LoadBitmapJob job = (LoadBitmapJob) create((CoroutineScope) scope, (Continuation) completion);
        job.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Function1 resultCallback = this.callback;
        String url = this.imageUrl;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        try {
            // The application context ties the request to the app's lifecycle, so it is not
            // cancelled when the activity stops.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(this.activity.getApplicationContext()).asBitmap().load(WidgetUtils.normalizeImageUrl(url));
            // blocks until the bitmap is loaded at its original size
            FutureTarget<Bitmap> futureTarget = requestBuilder.submit();
            // The callback runs on the coroutine's thread, not the main thread, so any view
            // updates it makes must be moved to the main thread by the callback itself.
            resultCallback.invoke(futureTarget.get());
        } catch (Exception e) {
            e.toString();
            Logger2.logError(new Object[0]);
            // Any exception, from a bad URL to a failed or interrupted wait, ends here with null,
            // so the callback must treat null as failure.
            resultCallback.invoke(null);
        }
        return Unit.INSTANCE;
    }
}
