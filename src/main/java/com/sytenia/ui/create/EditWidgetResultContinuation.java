/*
 * Resume state for EditWidgetActivity.decodeBitmap. On resume it saves the incoming result, sets
 * the sign bit of flags and re-enters decodeBitmap with this object and a null argument.
 */
package com.sytenia.ui.create;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EditWidgetResultContinuation extends ContinuationImpl {
    public int flags;
    public Object result;
    public final EditWidgetActivity activity;

    public EditWidgetResultContinuation(EditWidgetActivity editWidgetActivity, ContinuationImpl continuation2) {
        super(continuation2);
        this.activity = editWidgetActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return EditWidgetActivity.decodeBitmap(this.activity, null, this);
    }
}
