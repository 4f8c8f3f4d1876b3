/*
 * Coroutine body that runs a caller-supplied script string in the activity's web view and passes
 * the evaluation result to a WebViewValueCallback in mode 3.
 */
package com.sytenia.ui.create;

public final class EvaluateJsCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Ld.p_2 {
    public final DIYWebViewActivity this$0;
    public final String $js;

    public EvaluateJsCoroutine(kotlin.coroutines.Continuation continuation, DIYWebViewActivity activity, String js) {
        super(2, continuation);
        this.this$0 = activity;
        this.$js = js;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new EvaluateJsCoroutine(continuation, this.this$0, this.$js);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        EvaluateJsCoroutine coroutine = (EvaluateJsCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // throwOnFailure rethrows if the coroutine was resumed with a failure, so a failed start
        // never reaches the web view.
        kotlin.ResultKt.throwOnFailure(obj);
        Se.a_2.a.getClass();
        Object[] args = new Object[0];
        L7.e_2.debug(args);
        // evaluateJavascript returns at once, so the coroutine completes before the result
        // arrives; WebView also expects this call on its UI thread.
        this.this$0.getWebView().evaluateJavascript(this.$js, new WebViewValueCallback(this.this$0, 3));
        return kotlin.Unit.INSTANCE;
    }
}
