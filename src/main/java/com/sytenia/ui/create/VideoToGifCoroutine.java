/*
 * Coroutine body that converts a time range of a video URI into a GIF with FFmpegKit and returns
 * the GIF's absolute path, or null on any failure. The video path comes from the activity's
 * resolveVideoPath, and the output goes to a timestamped file in the cache's widget_gif folder.
 */
package com.sytenia.ui.create;

import android.net.Uri;

import com.arthenica.ffmpegkit.AbstractSession;
import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;

import java.io.File;
import java.util.Objects;

public final class VideoToGifCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Ld.p_2 {
    public final EditWidgetActivity $context;
    public final float $endMs;
    public final float $startMs;
    public final Uri $uri;

    public VideoToGifCoroutine(EditWidgetActivity editWidgetActivity, Uri uri, float startMs, float endMs, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$context = editWidgetActivity;
        this.$uri = uri;
        this.$startMs = startMs;
        this.$endMs = endMs;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new VideoToGifCoroutine(this.$context, this.$uri, this.$startMs, this.$endMs, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((VideoToGifCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        EditWidgetActivity editWidgetActivity = this.$context;
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        try {
            String resolveVideoPath = EditWidgetActivity.resolveVideoPath(editWidgetActivity, this.$uri);
            // A URI that cannot be resolved to a path ends the conversion early with null.
            if (resolveVideoPath == null) {
                return null;
            }
            File gifDir = new File(editWidgetActivity.getCacheDir(), "widget_gif");
            if (!gifDir.exists()) {
                gifDir.mkdirs();
            }
            String fileName = "converted_video_" + System.currentTimeMillis() + ".gif";
            String absolutePath = new File(gifDir, fileName).getAbsolutePath();
            float startMs = this.$startMs;
            // Start and length are converted from milliseconds to seconds: startMs 1500 and endMs
            // 4000 give -ss 1.5 and -t 2.5. The filter drops to 10 fps, scales to 480 pixels wide
            // keeping the aspect ratio, and builds a palette from the clip in one pass for
            // paletteuse to apply.
            String command = "-y -ss " + (startMs / 1000.0f) + " -i \"" + resolveVideoPath + "\" -t " + ((this.$endMs - startMs) / 1000.0f) + " -filter_complex \"fps=10,scale=480:-1:flags=lanczos,split [a][b];[a] palettegen=stats_mode=full [p];[b][p] paletteuse=new=1\" \"" + absolutePath + '\"';
            Se.a_2.a.getClass();
            Object[] args = new Object[0];
            L7.e_2.debug(args);
            // FFmpegKit.execute blocks until the command finishes, so this must run off the main
            // thread; -y lets it overwrite an existing output.
            AbstractSession session = FFmpegKit.execute(command);
            if (ReturnCode.isSuccess(session.getReturnCode())) {
                L7.e_2.debug();
                return absolutePath;
            }
            Objects.toString(session.getReturnCode());
            L7.e_2.warn();
            session.getLogsAsString();
            L7.e_2.warn();
            return null;
        } catch (Exception e) {
            // Any exception from resolving the path, creating the folder or running the command is
            // absorbed here and reported as null.
            Se.a_2.a.getClass();
            Object[] args2 = new Object[0];
            L7.e_2.error(args2);
            return null;
        }
    }
}
