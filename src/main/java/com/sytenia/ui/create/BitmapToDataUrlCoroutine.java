/*
 * Converts a bitmap into a PNG data URL string as a coroutine body that finishes without
 * suspending. invoke builds a fresh instance through create and runs its invokeSuspend, whose
 * return value is the URL string itself rather than Unit.
 */
package com.sytenia.ui.create;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import app.format.StaticHelpers;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class BitmapToDataUrlCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Bitmap bitmap;

    public BitmapToDataUrlCoroutine(Bitmap bitmap, Continuation continuation2) {
        super(2, continuation2);
        this.bitmap = bitmap;
    }

    @Override
    public final Continuation create(Object invokeSuspend, Continuation continuation2) {
        return new BitmapToDataUrlCoroutine(this.bitmap, continuation2);
    }

    @Override
    public final Object invoke(Object invokeSuspend, Object obj) {
        return ((BitmapToDataUrlCoroutine) create((CoroutineScope) invokeSuspend, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect and the full image goes into the
        // in-memory stream.
        this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        // Flag 2 is Base64.NO_WRAP, which keeps the encoded text free of line breaks, so the whole
        // URL after the data:image/png;base64, prefix is one unbroken string.
        return StaticHelpers.concat("data:image/png;base64,", Base64.encodeToString(byteArrayOutputStream.toByteArray(), 2));
    }
}
