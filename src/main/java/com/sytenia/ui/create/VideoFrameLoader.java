/*
 * Coroutine body that turns a picked video URI into a video file plus a preview image. It copies
 * the URI into the cache, hands the copy to the activity's suspendedMiddleBase to get the video
 * file, takes a frame through replaceTextViewWithEditText or MediaMetadataRetriever, compresses it
 * and saves it with bitmapPngToFile. The result is a Pair of video path and image path, or null
 * when any stage yields nothing.
 */
package com.sytenia.ui.create;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;

import app.widget4.UrlHandler;

public final class VideoFrameLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements Ld.p_2 {
    public final EditWidgetActivity $context;
    public final Uri $uri;

    public VideoFrameLoader(kotlin.coroutines.Continuation continuation, Uri uri, EditWidgetActivity editWidgetActivity) {
        super(2, continuation);
        this.$context = editWidgetActivity;
        this.$uri = uri;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new VideoFrameLoader(continuation, this.$uri, this.$context);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((VideoFrameLoader) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        EditWidgetActivity editWidgetActivity = this.$context;
        Uri uri = this.$uri;
        File copiedFile = editWidgetActivity.copyUriToCache(uri, "battery_slot_video", editWidgetActivity.resolveFileExtension(uri, "mp4"));
        File videoFile = null;
        // A null copy leaves videoFile null, so the method returns null without touching the
        // retriever.
        if (copiedFile != null) {
            try {
                videoFile = editWidgetActivity.suspendedMiddleBase(copiedFile);
            } catch (Exception e) {
                Se.a_2.a.getClass();
                Object[] args = new Object[0];
                L7.e_2.error(args);
            } finally {
                try {
                    // The cache copy is deleted whether or not suspendedMiddleBase succeeded;
                    // createFailure only wraps a delete error, which is then dropped.
                    copiedFile.delete();
                } catch (Throwable th) {
                    kotlin.ResultKt.createFailure(th);
                }
            }
        }
        if (videoFile != null) {
            Bitmap frame = EditWidgetActivity.replaceTextViewWithEditText(editWidgetActivity, videoFile);
            if (frame == null) {
                // Fall back to the first frame of the video.
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(videoFile.getAbsolutePath());
                    // Option 2 is MediaMetadataRetriever.OPTION_CLOSEST_SYNC, so the frame comes
                    // from the sync frame nearest to time 0.
                    frame = mediaMetadataRetriever.getFrameAtTime(0L, 2);
                } catch (Exception e2) {
                    Se.a_2.a.getClass();
                    Object[] args2 = new Object[0];
                    L7.e_2.error(args2);
                } finally {
                    try {
                        // release runs even after a failed setDataSource, so the retriever's
                        // native resources are freed on every path.
                        mediaMetadataRetriever.release();
                    } catch (Throwable th) {
                        kotlin.ResultKt.createFailure(th);
                    }
                }
                if (frame == null) {
                    return null;
                }
            }
            // If compressWebp gives null, the uncompressed frame is saved instead, so a
            // compression failure does not lose the preview.
            Bitmap compressWebp = UrlHandler.compressWebp(frame, false);
            if (compressWebp == null) {
                compressWebp = frame;
            }
            String bitmapPngToFile = EditWidgetActivity.bitmapPngToFile(editWidgetActivity, compressWebp);
            String absolutePath = videoFile.getAbsolutePath();
            return new kotlin.Pair(absolutePath, bitmapPngToFile);
        }
        return null;
    }
}
