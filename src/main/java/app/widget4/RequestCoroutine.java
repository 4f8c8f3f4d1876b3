/*
 * Coroutine body that sends an HTTP GET for the captured URL through the captured OkHttpClient. It
 * enqueues the call with UrlHandler.INSTANCE as the OkHttp callback, so the response or network
 * failure is handled there rather than in this coroutine. create copies url, client and label onto
 * a new continuation, and invoke runs invokeSuspend straight away.
 */
package app.widget4;

import app.logging.LogProvider;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class RequestCoroutine
        extends SuspendLambda
        implements Function2<Object, Object, Object> {

    public final String url;
    public final OkHttpClient client;
    public final String label;

    public RequestCoroutine(String url, OkHttpClient client, String label, Continuation cont) {
        super(2, cont);
        this.url = url;
        this.client = client;
        this.label = label;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> cont) {
        return new RequestCoroutine(url, client, label, cont);
    }

    @Override
    public final Object invoke(Object scope, Object cont) {
        return ((RequestCoroutine) create((CoroutineScope) scope, (Continuation<?>) cont)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons state = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Only errors thrown while building or enqueueing, such as a malformed URL rejected by the
        // builder, reach this catch and go to relayEmpty.
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            Request request = builder.build();
            client.newCall(request).enqueue(UrlHandler.INSTANCE);
        } catch (Exception e) {
            LogProvider.instance.relayEmpty();
        }
        return Unit.INSTANCE;
    }
}
