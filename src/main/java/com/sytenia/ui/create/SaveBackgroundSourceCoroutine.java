/*
 * Writes a bitmap to a fixed PNG file in the activity's cache directory and returns that File,
 * running as a coroutine that does not suspend. If compressing the main bitmap throws an
 * Exception, the fallback bitmap is written to the same stream instead. Any throwable, checked or
 * not, leaves through rethrow without being wrapped.
 */
package com.sytenia.ui.create;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import app.util.CloseableUtils;

public final class SaveBackgroundSourceCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Bitmap bitmap;
    public final Bitmap fallbackBitmap;
    public final EditWidgetActivity activity;

    public SaveBackgroundSourceCoroutine(EditWidgetActivity editWidgetActivity, Bitmap bitmap, Bitmap bitmap2, Continuation continuation2) {
        super(2, continuation2);
        this.activity = editWidgetActivity;
        this.bitmap = bitmap;
        this.fallbackBitmap = bitmap2;
    }

    @Override
    public final Continuation create(Object invokeSuspend, Continuation continuation2) {
        return new SaveBackgroundSourceCoroutine(this.activity, this.bitmap, this.fallbackBitmap, continuation2);
    }

    @Override
    public final Object invoke(Object invokeSuspend, Object obj) {
        return ((SaveBackgroundSourceCoroutine) create((CoroutineScope) invokeSuspend, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            // The same name is reused on every call, so each run replaces the file left by the
            // previous one.
            File file = new File(this.activity.getCacheDir(), "background_removal_source.png");
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                try {
                    this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } catch (Exception unused) {
                    // Only Exception subclasses trigger the fallback; an Error from the first
                    // compress skips it and reaches the outer handler.
                    this.fallbackBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    // When a throwable is caught, the stream is closed through closeFinally with
                    // that throwable before it propagates.
                    CloseableUtils.closeFinally(fileOutputStream, th);
                }
            }
            // The normal path closes the stream here, because the close above only runs when a
            // throwable was caught.
            fileOutputStream.close();
            return file;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception leave without a throws clause. The
        // RuntimeException return type only lets callers write throw rethrow(...); the method
        // never returns.
        throw (T) thrown;
    }
}
