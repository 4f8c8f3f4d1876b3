/*
 * Continuation frame for `SlideWidgetController.loadBitmapCached`. `invokeSuspend` stores the
 * resumed result and sets the top bit of `suspendFlags` while keeping the rest. It then calls
 * `loadBitmapCached` with null, null, 0 and this frame, returning whatever that call returns.
 */
package app.widget3;

import app.startup.AppOpenAdManager;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WidgetLoadContinuation extends ContinuationImpl {
    public AppOpenAdManager state;
    public SlideWidgetController service;
    public Object input;
    public Object result;
    public int suspendFlags;

    public WidgetLoadContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        SlideWidgetController slideWidgetController = SlideWidgetController.INSTANCE;
        return SlideWidgetController.loadBitmapCached(null, null, 0, this);
    }
}
