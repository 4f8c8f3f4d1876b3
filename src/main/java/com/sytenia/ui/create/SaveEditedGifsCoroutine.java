/*
 * Turns a list of GifEditFrame items into a list of strings, one per frame in the same order, as a
 * coroutine that does not suspend. A frame with a usable source keeps that source string.
 * Otherwise the frame's bitmap is saved as a JPEG under a unique name, with a PNG save as the
 * fallback when the JPEG save throws.
 */
package com.sytenia.ui.create;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.UUID;

import app.ui.WidgetUtils;
import app.widget4.GifEditFrame;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class SaveEditedGifsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ArrayList frames;
    public final EditWidgetActivity activity;

    public SaveEditedGifsCoroutine(Continuation continuation2, EditWidgetActivity editWidgetActivity, ArrayList arrayList) {
        super(2, continuation2);
        this.activity = editWidgetActivity;
        this.frames = arrayList;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        return new SaveEditedGifsCoroutine(continuation2, this.activity, this.frames);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveEditedGifsCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        int i = EditWidgetActivity.REQUEST_PICK_FILES;
        Iterable<GifEditFrame> iterable = this.frames;
        // The result list is sized from the input, or 10 when the input's size is unknown, since
        // exactly one string is added per frame.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        int i2 = 0;
        for (GifEditFrame gifEditFrame : iterable) {
            int i3 = i2 + 1;
            // The counter only goes negative after an int overflow, which is reported instead of
            // producing a negative index.
            if (i2 < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            GifEditFrame gifEditFrame2 = gifEditFrame;
            String str = gifEditFrame2.getSource();
            if (str != null) {
                // A source for which Td.m_2.C0 returns true is treated like a null source and
                // falls through to saving the bitmap.
                if (Td.m_2.C0(str)) {
                    str = null;
                }
                if (str != null) {
                    arrayList.add(str);
                    i2 = i3;
                    continue;
                }
            }
            Bitmap bitmap = gifEditFrame2.getBitmap();
            // The name combines the current time, the frame's position and a random UUID, so the
            // fourth frame gets edit_gif_, then the time, then _3_, then a UUID. Names therefore
            // don't clash within a run or across runs.
            StringBuilder sb = new StringBuilder("edit_gif_");
            sb.append(System.currentTimeMillis());
            sb.append('_');
            sb.append(i2);
            sb.append('_');
            sb.append(UUID.randomUUID());
            String sb2 = sb.toString();
            Object result;
            try {
                // 90 is the JPEG quality; a thrown error becomes a failure result instead of
                // ending the loop.
                result = WidgetUtils.saveBitmapJpeg(90, bitmap, sb2 + ".jpg");
            } catch (Throwable th) {
                result = ResultKt.createFailure(th);
            }
            // Falls back to PNG when the JPEG save failed.
            if (result instanceof kotlin.Result.Failure) {
                // The PNG save sits outside the try, so if it also throws, the error leaves the
                // coroutine and no list is returned.
                result = WidgetUtils.saveBitmapPng(6, bitmap, sb2 + ".png");
            }
            arrayList.add((String) result);
            i2 = i3;
        }
        return arrayList;
    }
}
