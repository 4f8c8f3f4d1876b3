/*
 * Resume state for EditWidgetActivity.savePreview. invokeSuspend records the resumed value in
 * result, raises the sign bit of flags and calls savePreview again with this object.
 */
package com.sytenia.ui.create;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EditWidgetStateContinuation extends ContinuationImpl {
    public EditWidgetActivity editor;
    public int flags;
    public Object result;
    public final EditWidgetActivity activity;

    public EditWidgetStateContinuation(EditWidgetActivity editWidgetActivity, ContinuationImpl continuation2) {
        super(continuation2);
        this.activity = editWidgetActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.activity.savePreview(this);
    }
}
