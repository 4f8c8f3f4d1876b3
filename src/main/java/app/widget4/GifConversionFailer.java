/*
 * Coroutine body that tells an OnConversionCompleteListener that a GIF-to-video conversion failed,
 * without needing a caught exception. The listener is fixed at construction and copied into each
 * new instance by create; invoke builds a run and executes it immediately, returning Unit.
 */
package app.widget4;

import app.gif.OnConversionCompleteListener;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class GifConversionFailer extends SuspendLambda implements Function2<Object, Object, Object> {
    public final OnConversionCompleteListener $callback;

    public GifConversionFailer(OnConversionCompleteListener onConversionCompleteListener, Continuation continuation) {
        super(2, continuation);
        this.$callback = onConversionCompleteListener;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new GifConversionFailer(this.$callback, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        GifConversionFailer failer = (GifConversionFailer) create((CoroutineScope) scope, (Continuation) completion);
        failer.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // A new exception is made on each run, so its message is fixed and its stack trace points
        // here rather than at the conversion step.
        this.$callback.onConversionFailed(new Exception("GIF to video conversion failed"));
        return Unit.INSTANCE;
    }
}
