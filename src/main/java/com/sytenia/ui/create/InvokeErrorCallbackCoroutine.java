/*
 * Delivers an exception to a two-argument callback on a coroutine. It passes null as the first
 * argument and the exception as the second, then completes with Unit without suspending. create
 * passes the same callback and exception into a new instance, and invoke runs that instance's
 * invokeSuspend.
 */
package com.sytenia.ui.create;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.b_2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class InvokeErrorCallbackCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final b_2 callback;
    public final Exception error;

    public InvokeErrorCallbackCoroutine(b_2 resultHandler, Exception exc, Continuation continuation2) {
        super(2, continuation2);
        this.callback = resultHandler;
        this.error = exc;
    }

    @Override
    public final Continuation create(Object invokeSuspend, Continuation continuation2) {
        return new InvokeErrorCallbackCoroutine(this.callback, this.error, continuation2);
    }

    @Override
    public final Object invoke(Object invokeSuspend, Object obj) {
        return ((InvokeErrorCallbackCoroutine) create((CoroutineScope) invokeSuspend, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Exception exc = this.error;
        // Argument order matches the string delivery coroutine, which passes a URL first and null
        // second; here the first slot is null and the second holds the exception.
        this.callback.invoke(null, exc);
        return Unit.INSTANCE;
    }
}
