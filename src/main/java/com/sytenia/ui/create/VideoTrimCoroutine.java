/*
 * Coroutine body that re-encodes a source video with FFmpegKit into a new MP4 in the cache's
 * widget_video folder and returns that file, or null on failure. The source file is deleted in
 * every case, so the caller hands over ownership of it.
 */
package com.sytenia.ui.create;

import com.arthenica.ffmpegkit.AbstractSession;
import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;

import java.io.File;
import java.util.Objects;

public final class VideoTrimCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Ld.p_2 {
    public final EditWidgetActivity $context;
    public final File $source;

    public VideoTrimCoroutine(EditWidgetActivity editWidgetActivity, File file, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$context = editWidgetActivity;
        this.$source = file;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new VideoTrimCoroutine(this.$context, this.$source, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((VideoTrimCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        File source = this.$source;
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        File result = null;
        try {
            File videoDir = new File(this.$context.getCacheDir(), "widget_video");
            if (!videoDir.exists()) {
                videoDir.mkdirs();
            }
            File output = new File(videoDir, "tenor_trim_" + System.currentTimeMillis() + ".mp4");
            // The command forces a constant 30 fps, drops audio, encodes H.264 at CRF 18 in
            // yuv420p, makes every frame a keyframe through keyint=1, and moves the index to the
            // file start with faststart.
            AbstractSession session = FFmpegKit.execute("-y -i " + source.getAbsolutePath() + " -vf \"fps=30\" -vsync cfr -an -c:v libx264 -preset veryfast -crf 18 -pix_fmt yuv420p -x264-params keyint=1:min-keyint=1:scenecut=0 -movflags +faststart " + output.getAbsolutePath());
            if (ReturnCode.isSuccess(session.getReturnCode())) {
                result = output;
            } else {
                Objects.toString(session.getReturnCode());
                Se.a_2.a.getClass();
                Object[] args = new Object[0];
                L7.e_2.warn(args);
                session.getLogsAsString();
                L7.e_2.warn();
                // A failed run deletes its own output, so no partial file is left from this
                // attempt.
                output.delete();
            }
        } catch (Exception e) {
            Se.a_2.a.getClass();
            Object[] args2 = new Object[0];
            L7.e_2.error(args2);
        } finally {
            try {
                // Runs after success, failure or exception alike; a failed delete is ignored.
                source.delete();
            } catch (Exception ignored) {
            }
        }
        // result is non-null only when FFmpeg reported success.
        return result;
    }
}
