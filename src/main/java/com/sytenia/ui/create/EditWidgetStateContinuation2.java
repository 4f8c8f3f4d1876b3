/*
 * Resume state for EditWidgetActivity.saveWidget, matching the savePreview continuation. Resuming
 * keeps the value in result, ORs Integer.MIN_VALUE into flags and calls saveWidget on the held
 * activity with this object.
 */
package com.sytenia.ui.create;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EditWidgetStateContinuation2 extends ContinuationImpl {
    public EditWidgetActivity editor;
    public int flags;
    public Object result;
    public final EditWidgetActivity activity;

    public EditWidgetStateContinuation2(EditWidgetActivity editWidgetActivity, ContinuationImpl continuation2) {
        super(continuation2);
        this.activity = editWidgetActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.activity.saveWidget(this);
    }
}
