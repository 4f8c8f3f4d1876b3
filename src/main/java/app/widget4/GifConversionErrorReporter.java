/*
 * Coroutine body that passes a stored exception to an OnConversionCompleteListener's
 * onConversionFailed, so the listener hears of the failure on whatever context the coroutine is
 * launched in. create copies the listener and the exception into each new instance, so every run
 * reports the same exception object. invoke builds a run and executes it at once, returning Unit.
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

public final class GifConversionErrorReporter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final OnConversionCompleteListener $callback;
    public final Exception $e;

    public GifConversionErrorReporter(OnConversionCompleteListener onConversionCompleteListener, Exception exception, Continuation continuation) {
        super(2, continuation);
        this.$callback = onConversionCompleteListener;
        this.$e = exception;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new GifConversionErrorReporter(this.$callback, this.$e, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        GifConversionErrorReporter reporter = (GifConversionErrorReporter) create((CoroutineScope) scope, (Continuation) completion);
        reporter.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the resume value carries a failure, it is rethrown here and the listener is not
        // called.
        ResultKt.throwOnFailure(result);
        this.$callback.onConversionFailed(this.$e);
        return Unit.INSTANCE;
    }
}
