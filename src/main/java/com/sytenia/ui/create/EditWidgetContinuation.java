/*
 * Continuation object for EditWidgetActivity's suspending loadPreviewBitmap: when resumed it
 * stores the delivered value in result, flags the call as resumed and re-enters that method with
 * itself.
 */
package com.sytenia.ui.create;

public final class EditWidgetContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public EditWidgetActivity L$0;
    public Object result;
    public int state;
    public final EditWidgetActivity this$0;

    public EditWidgetContinuation(EditWidgetActivity editWidgetActivity, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = editWidgetActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumed call.
        this.state |= 0x80000000;
        return this.this$0.loadPreviewBitmap(this);
    }
}
