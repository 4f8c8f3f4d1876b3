/*
 * Suspend lambda that turns a picked file into a battery-slot GIF plus a saved still frame, run
 * through the copy, convert, decode and save helpers of EditWidgetActivity in that order.
 * invokeSuspend never suspends, so the whole chain runs on whatever dispatcher starts the
 * coroutine.
 */
package com.sytenia.ui.create;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import app.widget4.UrlHandler;

/**
 * Copies uri into the cache, converts it as a GIF, and decodes and saves a bitmap from it. It
 * returns a Pair holding the GIF's absolute path and the saved bitmap's result. If any step yields
 * null, it returns null.
 */
public final class BatterySlotGifCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Ld.p_2 {
    public final EditWidgetActivity activity;
    public final Uri uri;
    /**
     * Set only on the copy made by create; invokeSuspend never reads it.
     */
    public Object scope;

    public BatterySlotGifCoroutine(kotlin.coroutines.Continuation continuation, Uri uri, EditWidgetActivity activity) {
        super(2, continuation);
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        // A new instance is built for each launch so that the scope and continuation belong to
        // that run alone.
        BatterySlotGifCoroutine batterySlotGifCoroutine = new BatterySlotGifCoroutine(continuation, this.uri, this.activity);
        batterySlotGifCoroutine.scope = scope;
        return batterySlotGifCoroutine;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((BatterySlotGifCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        EditWidgetActivity editWidgetActivity = this.activity;
        int requestPickFiles = EditWidgetActivity.REQUEST_PICK_FILES;
        // The copy is named battery_slot_source with a gif extension and is only an intermediate
        // file; the converted file is the one kept.
        File copyUriToCache = editWidgetActivity.copyUriToCache(this.uri, "battery_slot_source", "gif");
        if (copyUriToCache != null) {
            File convertAndCopyGif = this.activity.convertAndCopyGif(copyUriToCache);
            if (convertAndCopyGif != null) {
                Bitmap decodeFileBitmap = EditWidgetActivity.decodeFileBitmap(this.activity, convertAndCopyGif);
                if (decodeFileBitmap != null) {
                    // The WebP-compressed bitmap is preferred, but if compressWebp returns null,
                    // the decoded bitmap is saved as it is.
                    Bitmap compressWebp = UrlHandler.compressWebp(decodeFileBitmap, false);
                    EditWidgetActivity editWidgetActivity2 = this.activity;
                    if (compressWebp == null) {
                        compressWebp = decodeFileBitmap;
                    }
                    String saveBitmapToFile = EditWidgetActivity.saveBitmapToFile(editWidgetActivity2, compressWebp);
                    try {
                        // The cached source is deleted only on this success path; a failure to
                        // delete is swallowed, and its result object is discarded.
                        copyUriToCache.delete();
                    } catch (Throwable e) {
                        kotlin.ResultKt.createFailure(e);
                    }
                    // The second value is whatever saveBitmapToFile returned, passed through
                    // without a null check.
                    return new kotlin.Pair(convertAndCopyGif.getAbsolutePath(), saveBitmapToFile);
                }
            }
        }
        return null;
    }
}
