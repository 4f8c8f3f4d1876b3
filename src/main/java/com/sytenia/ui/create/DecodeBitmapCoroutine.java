package com.sytenia.ui.create;

import android.graphics.BitmapFactory;

/**
 * Decodes the image file at the path into a Bitmap. BitmapFactory.decodeFile returns null when the
 * file is missing or cannot be decoded, so callers must handle null.
 */
public final class DecodeBitmapCoroutine extends Dd.i_2 implements Ld.p_2 {
    public final String $path;

    public DecodeBitmapCoroutine(String path, Bd.c_2 continuation) {
        super(2, continuation);
        this.$path = path;
    }

    @Override
    public final Bd.c_2 create(Object obj, Bd.c_2 continuation) {
        return new DecodeBitmapCoroutine(this.$path, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((DecodeBitmapCoroutine) create((Wd.D_2) obj, (Bd.c_2) continuation)).invokeSuspend(yd.A_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Cd.a_2 coroutineSingletons = Cd.a_2.COROUTINE_SUSPENDED;
        p4.h_2.r(obj);
        return BitmapFactory.decodeFile(this.$path);
    }
}
