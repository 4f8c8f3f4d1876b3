/*
 * Handles a failed DIYWebViewActivity operation on a coroutine. It hides the centered progress,
 * makes a relayFifth call and then shows an error dialog with the process-failed string. invoke
 * builds a fresh instance via create and runs invokeSuspend, which completes without suspending.
 */
package com.sytenia.ui.create;

import app.logging2.CodecCallbacks;
import app.ui.WidgetUtils;
import com.sytenia.R;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import logging.LoggerHolder;
import kotlin.ResultKt;

public final class ClearWebViewCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DIYWebViewActivity activity;

    public ClearWebViewCoroutine(DIYWebViewActivity activity, Continuation continuation2) {
        super(2, continuation2);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object invokeSuspend, Continuation continuation2) {
        return new ClearWebViewCoroutine(this.activity, continuation2);
    }

    @Override
    public final Object invoke(Object invokeSuspend, Object obj) {
        return ((ClearWebViewCoroutine) create((CoroutineScope) invokeSuspend, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        DIYWebViewActivity activity = this.activity;
        // Progress is hidden before the dialog opens, so the spinner does not stay over the error
        // message.
        DIYWebViewActivity.hideCenterProgress(activity);
        logging.LogRelay logger = LoggerHolder.logger;
        Object[] objArr = new Object[0];
        logger.getClass();
        // relayFifth receives an empty argument array, so no details about the failure are passed
        // along.
        CodecCallbacks.relayFifth(objArr);
        DIYWebViewActivity.showErrorDialog(activity, WidgetUtils.getAppString(R.string.error_process_failed));
        return Unit.INSTANCE;
    }
}
