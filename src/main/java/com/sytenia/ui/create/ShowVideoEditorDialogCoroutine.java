/*
 * Shows the WidgetVideoEditorActivity progress dialog from a coroutine and returns Unit without
 * suspending. create binds the same activity to a new continuation, and invoke runs that
 * instance's invokeSuspend. The result and error coroutines in this package dismiss the same
 * loader dialog.
 */
package com.sytenia.ui.create;

import app.dispatch.ProgressMessageDialog;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class ShowVideoEditorDialogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WidgetVideoEditorActivity activity;

    public ShowVideoEditorDialogCoroutine(WidgetVideoEditorActivity widgetVideoEditorActivity, Continuation continuation2) {
        super(2, continuation2);
        this.activity = widgetVideoEditorActivity;
    }

    @Override
    public final Continuation create(Object invokeSuspend, Continuation continuation2) {
        return new ShowVideoEditorDialogCoroutine(this.activity, continuation2);
    }

    @Override
    public final Object invoke(Object invokeSuspend, Object obj) {
        return ((ShowVideoEditorDialogCoroutine) create((CoroutineScope) invokeSuspend, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Any Exception from fetching the dialog through loader.getValue or from show is ignored,
        // so a failure to display it does not fail the coroutine.
        try {
            ((ProgressMessageDialog) this.activity.loader.getValue()).show();
        } catch (Exception unused) {
        }
        return Unit.INSTANCE;
    }
}
