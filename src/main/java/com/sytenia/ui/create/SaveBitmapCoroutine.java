package com.sytenia.ui.create;

import android.graphics.Bitmap;

/**
 * Scales bitmap to the widget size. A null bitmap yields null instead of reaching
 * scaleToWidgetSize.
 */
public final class SaveBitmapCoroutine extends Dd.i_2 implements Ld.p_2 {
    public final Bitmap bitmap;
    public final EditWidgetActivity activity;

    public SaveBitmapCoroutine(Bd.c_2 continuation, Bitmap bitmap, EditWidgetActivity activity) {
        super(2, continuation);
        this.bitmap = bitmap;
        this.activity = activity;
    }

    @Override
    public final Bd.c_2 create(Object scope, Bd.c_2 continuation) {
        return new SaveBitmapCoroutine(continuation, this.bitmap, this.activity);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SaveBitmapCoroutine) create((Wd.D_2) scope, (Bd.c_2) continuation)).invokeSuspend(yd.A_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Cd.a_2 coroutineSingletons = Cd.a_2.COROUTINE_SUSPENDED;
        p4.h_2.r(result);
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            return EditWidgetActivity.scaleToWidgetSize(this.activity, bitmap);
        }
        return null;
    }
}
