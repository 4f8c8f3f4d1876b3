/*
 * Coroutine body that writes a bitmap as PNG to one fixed file in the activity's cache directory
 * and returns that file's absolute path, so each run replaces the previous output.
 */
package com.sytenia.ui.create;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public final class SavePngCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Ld.p_2 {
    public final Bitmap $bitmap;
    public final BackgroundRemovalActivity this$0;

    public SavePngCoroutine(BackgroundRemovalActivity backgroundRemovalActivity, Bitmap bitmap, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.this$0 = backgroundRemovalActivity;
        this.$bitmap = bitmap;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new SavePngCoroutine(this.this$0, this.$bitmap, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((SavePngCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
            kotlin.ResultKt.throwOnFailure(obj);
            File file = new File(this.this$0.getCacheDir(), "background_removal_processed.png");
            // Deleting first removes any earlier output; FileOutputStream would also truncate an
            // existing file, so a failed delete still ends with fresh content.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // PNG is lossless, so Bitmap.compress ignores the quality value of 100 here.
                this.$bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    // closeFinally closes the stream and attaches any close failure to the
                    // original error as suppressed, so the write error is the one that propagates.
                    kotlin.io.CloseableKt.closeFinally(fileOutputStream, th);
                }
            }
            fileOutputStream.close();
            return file.getAbsolutePath();
        } catch (Throwable th) {
            // sneakyThrow never returns; the throw in front lets the compiler treat this branch as
            // ending, and the caught error, checked or not, reaches the caller unchanged.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
