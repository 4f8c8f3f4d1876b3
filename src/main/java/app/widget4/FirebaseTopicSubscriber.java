/*
 * Coroutine body that subscribes the device to a Firebase Cloud Messaging topic built from
 * "android-all-" and the app's current language. create makes a fresh instance for each run, and
 * invoke runs it straight away and returns Unit. The subscription finishes asynchronously, and its
 * Task result goes to a TaskResultHandler that also receives the topic.
 */
package app.widget4;

import app.launch.TaskResultHandler;
import app.logging2.Logger2;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sytenia.MyApp;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FirebaseTopicSubscriber extends SuspendLambda implements Function2<Object, Object, Object> {

    public FirebaseTopicSubscriber(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new FirebaseTopicSubscriber(2, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        FirebaseTopicSubscriber subscriber = (FirebaseTopicSubscriber) create((CoroutineScope) scope, (Continuation) completion);
        subscriber.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // For example, a language of "en" gives the topic "android-all-en"; the language is read
        // on each run.
        StringBuilder stringBuilder = new StringBuilder("android-all-");
        stringBuilder.append(MyApp.Companion.getLanguage());
        String topic = stringBuilder.toString();
        // Only exceptions thrown while starting the subscription are caught and logged here; a
        // failure reported later goes through the Task to its listener, and either way the
        // coroutine completes normally.
        try {
            ((Task) FirebaseMessaging.getInstance().subscribeToTopic(topic)).addOnCompleteListener(new TaskResultHandler(topic, 10));
        } catch (Exception e) {
            Logger2.logFailure();
        }
        return Unit.INSTANCE;
    }
}
