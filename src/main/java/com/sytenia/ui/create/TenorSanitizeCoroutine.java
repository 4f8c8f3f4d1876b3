/*
 * Suspend lambda that re-encodes a downloaded video file to MP4 through
 * EditWidgetActivity.convertVideoToMp4, under the name tenor_sanitized. It returns the
 * conversion's result, or null if any Exception is thrown, after logging. It never suspends, so
 * the conversion runs on whatever dispatcher launches it.
 */
package com.sytenia.ui.create;

import java.io.File;

public final class TenorSanitizeCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Ld.p_2 {
    public final EditWidgetActivity activity;
    public final File file;

    public TenorSanitizeCoroutine(EditWidgetActivity activity, File file, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        return new TenorSanitizeCoroutine(this.activity, this.file, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((TenorSanitizeCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        File file = this.file;
        try {
            EditWidgetActivity editWidgetActivity = this.activity;
            int requestPickFiles = EditWidgetActivity.REQUEST_PICK_FILES;
            // The return value is computed before the finally block runs, so the source file is
            // deleted only after the conversion has finished with it.
            return editWidgetActivity.convertVideoToMp4(file, "tenor_sanitized");
        } catch (Exception e) {
            L7.e_2 logger = Se.a_2.a;
            Object[] objArr = new Object[0];
            logger.getClass();
            // The error is logged with an empty argument array, so the exception itself is not
            // passed to the logger.
            L7.e_2.error(objArr);
            return null;
        } finally {
            // The source file is removed whether or not sanitizing succeeded.
            try {
                // Exceptions from delete are ignored, so a failed cleanup never replaces the
                // method's result.
                file.delete();
            } catch (Exception ignored) {
            }
        }
    }
}
