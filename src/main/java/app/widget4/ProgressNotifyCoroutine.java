/*
 * Coroutine body that delivers one progress value, captured at construction along with its
 * ProgressCallback, by calling onProgressUpdate when the coroutine runs. create copies both values
 * into a new instance bound to the given continuation, and invoke builds one and runs
 * invokeSuspend with Unit straight away. It never suspends, so the callback runs on whichever
 * dispatcher the coroutine is launched on.
 */
package app.widget4;

import app.detail.handlers.ProgressCallback;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ProgressNotifyCoroutine
        extends SuspendLambda
        implements Function2<Object, Object, Object> {

    public final ProgressCallback listener;
    public final int progress;

    public ProgressNotifyCoroutine(ProgressCallback listener, int progress, Continuation cont) {
        super(2, cont);
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> cont) {
        return new ProgressNotifyCoroutine(listener, progress, cont);
    }

    @Override
    public final Object invoke(Object scope, Object cont) {
        return ((ProgressNotifyCoroutine) create((CoroutineScope) scope, (Continuation<?>) cont)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons state = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume throws here, and the listener is not called.
        ResultKt.throwOnFailure(result);
        listener.onProgressUpdate(progress);
        return Unit.INSTANCE;
    }
}
