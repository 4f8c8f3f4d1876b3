/*
 * Coroutine body that asks the web view for its canvas objects by running
 * getCanvasObjectsForList(); and routes the answer to a WebViewValueCallback in mode 1, but only
 * while the activity reports its image list as shown. It finishes without waiting for that answer,
 * because evaluateJavascript hands its result to the callback later.
 */
package com.sytenia.ui.create;

public final class CanvasObjectsCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Ld.p_2 {
    public final DIYWebViewActivity this$0;

    public CanvasObjectsCoroutine(DIYWebViewActivity activity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.this$0 = activity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new CanvasObjectsCoroutine(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CanvasObjectsCoroutine coroutine = (CanvasObjectsCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        if (this.this$0.getImageListShown()) {
            // WebView expects evaluateJavascript on its UI thread, so this coroutine has to run on
            // the main dispatcher.
            this.this$0.getWebView().evaluateJavascript("getCanvasObjectsForList();", new WebViewValueCallback(this.this$0, 1));
        }
        return kotlin.Unit.INSTANCE;
    }
}
