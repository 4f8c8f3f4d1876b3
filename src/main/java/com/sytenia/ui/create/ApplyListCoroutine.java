/*
 * Runs as a coroutine body that hands a list to DIYWebViewActivity.setImageItems and returns Unit
 * without suspending. create passes the captured activity and list into a fresh instance bound to
 * the new continuation, and invoke chains create with invokeSuspend, so each launch runs on its
 * own instance.
 */
package com.sytenia.ui.create;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class ApplyListCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DIYWebViewActivity activity;
    public final List items;

    public ApplyListCoroutine(DIYWebViewActivity dIYWebViewActivity, List list, Continuation continuation2) {
        super(2, continuation2);
        this.activity = dIYWebViewActivity;
        this.items = list;
    }

    @Override
    public final Continuation create(Object invokeSuspend, Continuation continuation2) {
        return new ApplyListCoroutine(this.activity, this.items, continuation2);
    }

    @Override
    public final Object invoke(Object invokeSuspend, Object obj) {
        return ((ApplyListCoroutine) create((CoroutineScope) invokeSuspend, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows the failure if the coroutine was resumed with one, so setImageItems is never
        // reached after an error.
        ResultKt.throwOnFailure(obj);
        int i = DIYWebViewActivity.REQUEST_CODE;
        this.activity.setImageItems(this.items);
        return Unit.INSTANCE;
    }
}
