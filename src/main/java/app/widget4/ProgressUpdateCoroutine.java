/*
 * Makes one ProgressCallback.onProgressUpdate call with the progress int fixed at construction, in
 * the same shape as ProgressNotifyCoroutine. create clones listener and progress onto the supplied
 * continuation, and invoke creates that copy and calls invokeSuspend with Unit directly. Nothing
 * suspends, so the listener is invoked on the thread running the coroutine's dispatcher.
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

public final class ProgressUpdateCoroutine
        extends SuspendLambda
        implements Function2<Object, Object, Object> {

    public final ProgressCallback listener;
    public final int progress;

    public ProgressUpdateCoroutine(ProgressCallback listener, int progress, Continuation cont) {
        super(2, cont);
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> cont) {
        return new ProgressUpdateCoroutine(listener, progress, cont);
    }

    @Override
    public final Object invoke(Object scope, Object cont) {
        return ((ProgressUpdateCoroutine) create((CoroutineScope) scope, (Continuation<?>) cont)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons state = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure carried by the resume value, skipping the listener call.
        ResultKt.throwOnFailure(result);
        listener.onProgressUpdate(progress);
        return Unit.INSTANCE;
    }
}
