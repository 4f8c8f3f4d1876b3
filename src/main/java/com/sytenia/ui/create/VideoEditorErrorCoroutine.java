/*
 * Ends a failed video edit on a coroutine. It dismisses the activity's progress dialog, shows a
 * short toast with the edit-failed string and finishes WidgetVideoEditorActivity, returning Unit
 * without suspending. Unlike the result coroutine in this package, it sets no activity result
 * before finishing.
 */
package com.sytenia.ui.create;

import android.widget.Toast;

import app.dispatch.ProgressMessageDialog;
import com.sytenia.R;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class VideoEditorErrorCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WidgetVideoEditorActivity activity;

    public VideoEditorErrorCoroutine(WidgetVideoEditorActivity widgetVideoEditorActivity, Continuation continuation2) {
        super(2, continuation2);
        this.activity = widgetVideoEditorActivity;
    }

    @Override
    public final Continuation create(Object invokeSuspend, Continuation continuation2) {
        return new VideoEditorErrorCoroutine(this.activity, continuation2);
    }

    @Override
    public final Object invoke(Object invokeSuspend, Object obj) {
        return ((VideoEditorErrorCoroutine) create((CoroutineScope) invokeSuspend, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        WidgetVideoEditorActivity widgetVideoEditorActivity = this.activity;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Dismiss errors are swallowed, so the toast and finish still run when the dialog can't be
        // dismissed.
        try {
            ((ProgressMessageDialog) widgetVideoEditorActivity.loader.getValue()).dismiss();
        } catch (Exception unused) {
        }
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(widgetVideoEditorActivity, R.string.error_video_edit_failed, 0).show();
        // No setResult call precedes finish here, so the caller sees RESULT_CANCELED unless a
        // result was set earlier.
        widgetVideoEditorActivity.finish();
        return Unit.INSTANCE;
    }
}
