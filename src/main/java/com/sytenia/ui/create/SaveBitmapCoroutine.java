/*
 * Suspend lambda that scales a bitmap to widget size with EditWidgetActivity.scaleToWidgetSize and
 * returns the scaled result, or null when the bitmap is null. It never suspends, so the scaling
 * runs on whatever dispatcher the coroutine is launched on.
 */
package com.sytenia.ui.create;

import android.graphics.Bitmap;

public final class SaveBitmapCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Ld.p_2 {
    public final Bitmap bitmap;
    public final EditWidgetActivity activity;

    public SaveBitmapCoroutine(kotlin.coroutines.Continuation continuation, Bitmap bitmap, EditWidgetActivity activity) {
        super(2, continuation);
        this.bitmap = bitmap;
        this.activity = activity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        // The scope argument is not kept, since the scaling needs only the bitmap and the
        // activity.
        return new SaveBitmapCoroutine(continuation, this.bitmap, this.activity);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SaveBitmapCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        Bitmap bitmap = this.bitmap;
        // A null bitmap short-circuits to null without touching the activity.
        if (bitmap != null) {
            return EditWidgetActivity.scaleToWidgetSize(this.activity, bitmap);
        }
        return null;
    }
}
