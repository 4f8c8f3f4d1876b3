/*
 * Gathers frames for GIF creation from a content URI, trying up to three sources and keeping the
 * largest list seen. It first collects frames straight from the URI; if that yields fewer than
 * two, it copies the source into the cache directory and collects again from the copy, and if
 * still short, extracts frames from the copied file. The cache copy is deleted on every exit from
 * that second stage.
 */
package com.sytenia.ui.create;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.detail.handlers.LambdaDispatcher;

public final class GifCandidatesCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Ld.p_2 {
    public final MakeGifActivity $context;
    public final Size $size;
    public final Uri $uri;

    public GifCandidatesCoroutine(MakeGifActivity makeGifActivity, Uri uri, Size size, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$context = makeGifActivity;
        this.$uri = uri;
        this.$size = size;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new GifCandidatesCoroutine(this.$context, this.$uri, this.$size, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((GifCandidatesCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        // The target width and height come from the requested size and are passed unchanged to
        // every extraction attempt.
        int width = this.$size.getWidth();
        int height = this.$size.getHeight();
        Set set = MakeGifActivity.FRAME_POSITIONS;
        MakeGifActivity makeGifActivity = this.$context;
        ContentResolver contentResolver = makeGifActivity.getContentResolver();
        Uri uri = this.$uri;
        contentResolver.getType(uri);
        kotlin.Pair metadata = makeGifActivity.suspendedMiddleBase(uri);
        String first = (String) metadata.getFirst();
        Long second = (Long) metadata.getSecond();
        Objects.toString(uri);
        Se.a_2.a.getClass();
        Object[] args = new Object[0];
        L7.e_2.debug(args);
        List collectFrames = MakeGifActivity.collectFrames("content_uri", width, height, (kotlin.jvm.functions.Function1) new LambdaDispatcher(29, makeGifActivity, uri));
        List best = collectFrames;
        // Two frames is the minimum accepted; a list of two or more from the URI is returned
        // directly without making any copy.
        if (collectFrames.size() < 2) {
            // Too few frames from the content URI: retry from a local copy of the source.
            File sourceCopy = null;
            try {
                String extension = makeGifActivity.suspendedBaseContinuation(uri);
                // The millisecond timestamp gives runs started at different times different cache
                // file names; the extension comes from the activity's lookup for this URI.
                File target = new File(makeGifActivity.getCacheDir(), "make_gif_source_" + System.currentTimeMillis() + "." + extension);
                InputStream inputStream = makeGifActivity.getContentResolver().openInputStream(uri);
                // A null stream leaves sourceCopy null, which skips the retry and returns the URI
                // result.
                if (inputStream != null) {
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(target);
                        try {
                            // Each nested catch closes its stream with the failure attached before
                            // rethrowing; the outer catch then absorbs any copy error, leaving
                            // sourceCopy null.
                            kotlin.io.ByteStreamsKt.copyTo(inputStream, fileOutputStream, 8192);
                        } catch (Throwable th) {
                            kotlin.io.CloseableKt.closeFinally(fileOutputStream, th);
                            throw th;
                        }
                        fileOutputStream.close();
                    } catch (Throwable th) {
                        kotlin.io.CloseableKt.closeFinally(inputStream, th);
                        throw th;
                    }
                    inputStream.close();
                    target.getAbsolutePath();
                    L7.e_2.debug();
                    sourceCopy = target;
                }
            } catch (Exception e) {
                Se.a_2.a.getClass();
                Object[] args3 = new Object[0];
                L7.e_2.error(args3);
            }
            if (sourceCopy != null) {
                List candidates;
                try {
                    Se.a_2.a.getClass();
                    collectFrames.size();
                    Object[] args4 = new Object[0];
                    L7.e_2.verbose(args4);
                    List cacheFrames = MakeGifActivity.collectFrames("cache_copy", width, height, new com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.n_2(sourceCopy, 7));
                    candidates = cacheFrames;
                    // A later source replaces best only when strictly larger, so ties keep the
                    // earlier list; for example 1 frame from the URI, 0 from the copy and 1 from
                    // the file returns the URI list.
                    if (cacheFrames.size() > collectFrames.size()) {
                        best = cacheFrames;
                    }
                    if (cacheFrames.size() < 2) {
                        cacheFrames.size();
                        L7.e_2.verbose();
                        candidates = makeGifActivity.extractFramesFromFile(sourceCopy, width, height);
                        if (candidates.size() > best.size()) {
                            best = candidates;
                        }
                        if (candidates.size() < 2) {
                            // Reached when every source gave fewer than two frames: best is the
                            // largest of them, possibly empty.
                            return best;
                        }
                    }
                } finally {
                    // Runs on both returns and when a collection call throws, so every exit after
                    // the copy is made removes it.
                    MakeGifActivity.deleteQuietly(sourceCopy);
                }
                // Reached when the copy or the file extraction produced at least two frames, and
                // that list is returned.
                return candidates;
            }
        }
        return best;
    }
}
