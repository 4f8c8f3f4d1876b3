/*
 * Completes a successful video edit on a coroutine. It dismisses the progress dialog, returns the
 * output Uri to the caller as the activity result and finishes WidgetVideoEditorActivity. It
 * returns Unit without suspending; create and invoke make a fresh instance holding the same
 * activity and Uri and run it.
 */
package com.sytenia.ui.create;

import android.content.Intent;
import android.net.Uri;

import app.dispatch.ProgressMessageDialog;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class VideoEditorResultCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WidgetVideoEditorActivity activity;
    public final Uri outputUri;

    public VideoEditorResultCoroutine(WidgetVideoEditorActivity widgetVideoEditorActivity, Uri uri, Continuation continuation2) {
        super(2, continuation2);
        this.activity = widgetVideoEditorActivity;
        this.outputUri = uri;
    }

    @Override
    public final Continuation create(Object invokeSuspend, Continuation continuation2) {
        return new VideoEditorResultCoroutine(this.activity, this.outputUri, continuation2);
    }

    @Override
    public final Object invoke(Object invokeSuspend, Object obj) {
        return ((VideoEditorResultCoroutine) create((CoroutineScope) invokeSuspend, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        WidgetVideoEditorActivity widgetVideoEditorActivity = this.activity;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Any Exception from dismissing is ignored, so the result is still set and the activity
        // still finishes.
        try {
            ((ProgressMessageDialog) widgetVideoEditorActivity.loader.getValue()).dismiss();
        } catch (Exception unused) {
        }
        Intent intent = new Intent();
        // The caller reads the Uri back under the extra_output_uri key; Uri is Parcelable, so it
        // can travel in the Intent.
        intent.putExtra("extra_output_uri", this.outputUri);
        // -1 is Activity.RESULT_OK, and setResult must come before finish for the caller to
        // receive it.
        widgetVideoEditorActivity.setResult(-1, intent);
        widgetVideoEditorActivity.finish();
        return Unit.INSTANCE;
    }
}
