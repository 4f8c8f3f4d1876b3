/*
 * Holds resume state for EditWidgetActivity.launchBackgroundRemoval. Resuming stores the incoming
 * value in result, raises the sign bit of flags and calls that method again with this object and a
 * null second argument.
 */
package com.sytenia.ui.create;

import android.graphics.Bitmap;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EditWidgetContinuation2 extends ContinuationImpl {
    public Bitmap bitmap;
    public int flags;
    public Object result;
    public final EditWidgetActivity activity;
    public EditWidgetActivity editor;

    public EditWidgetContinuation2(EditWidgetActivity editWidgetActivity, ContinuationImpl continuation2) {
        super(continuation2);
        this.activity = editWidgetActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return EditWidgetActivity.launchBackgroundRemoval(this.activity, null, this);
    }
}
