/*
 * A suspend lambda whose body only rethrows a failed result and then completes with Unit. invoke
 * builds a fresh instance through create and calls invokeSuspend on it directly, returning Unit
 * without suspending.
 */
package app.compose.theme;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import Ld.p_2;
import m0.v_2;
import kotlin.ResultKt;
import kotlin.Unit;

public final class ContinuationLambda extends SuspendLambda implements p_2 {
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The arity 2 matches the two-argument invoke; the obj argument is not kept.
        return new ContinuationLambda(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The cast of obj to v_2 throws ClassCastException for any non-null value of another type,
        // even though the body never uses it.
        ContinuationLambda continuationLambda = (ContinuationLambda) create((v_2) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        continuationLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failure passed in as the result is thrown here; invoke always passes Unit, so that
        // path returns Unit at once.
        ResultKt.throwOnFailure(obj);
        return Unit.INSTANCE;
    }

    public ContinuationLambda(int i, Continuation continuation) {
        super(i, continuation);
    }
}
