/*
 * Coroutine body that forwards one progress value to a ProgressCallback's onProgressUpdate. The
 * callback and the integer are fixed at construction; create copies both into each new instance,
 * and invoke builds one and runs it immediately, returning Unit. The update arrives on whichever
 * thread the launching scope's dispatcher uses, and the value is passed on unchanged, with no
 * range check.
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

public final class ProgressUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ProgressCallback progressListener;
    public final int $progress;

    public ProgressUpdater(ProgressCallback progressCallback, int progress, Continuation continuation) {
        super(2, continuation);
        this.progressListener = progressCallback;
        this.$progress = progress;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new ProgressUpdater(this.progressListener, this.$progress, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ProgressUpdater updater = (ProgressUpdater) create((CoroutineScope) scope, (Continuation) completion);
        updater.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        this.progressListener.onProgressUpdate(this.$progress);
        return Unit.INSTANCE;
    }
}
