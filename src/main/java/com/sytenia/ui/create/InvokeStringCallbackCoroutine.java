/*
 * Delivers a string to a two-argument callback on a coroutine, with the string first and null
 * second, and finishes with Unit without suspending. create makes a new instance holding the same
 * callback and string, and invoke runs that instance's invokeSuspend.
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

public final class InvokeStringCallbackCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final b_2 callback;
    public final String url;

    public InvokeStringCallbackCoroutine(b_2 resultHandler, String str, Continuation continuation2) {
        super(2, continuation2);
        this.callback = resultHandler;
        this.url = str;
    }

    @Override
    public final Continuation create(Object invokeSuspend, Continuation continuation2) {
        return new InvokeStringCallbackCoroutine(this.callback, this.url, continuation2);
    }

    @Override
    public final Object invoke(Object invokeSuspend, Object obj) {
        return ((InvokeStringCallbackCoroutine) create((CoroutineScope) invokeSuspend, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume rethrows here, so in that case the callback is never called.
        ResultKt.throwOnFailure(obj);
        String url = this.url;
        this.callback.invoke(url, null);
        return Unit.INSTANCE;
    }
}
