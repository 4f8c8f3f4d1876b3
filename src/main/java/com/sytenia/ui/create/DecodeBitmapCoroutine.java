/*
 * Coroutine body that decodes the image file at the given path into a Bitmap and returns it as the
 * coroutine's result.
 */
package com.sytenia.ui.create;

import android.graphics.BitmapFactory;

public final class DecodeBitmapCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Ld.p_2 {
    public final String $path;

    public DecodeBitmapCoroutine(String path, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$path = path;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new DecodeBitmapCoroutine(this.$path, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((DecodeBitmapCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        // BitmapFactory returns null when the file is missing or cannot be decoded, so callers
        // must handle a null result; the read is synchronous, so run this off the main thread.
        return BitmapFactory.decodeFile(this.$path);
    }
}
