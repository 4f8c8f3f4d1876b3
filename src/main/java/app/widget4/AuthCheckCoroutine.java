/*
 * Coroutine body that checks the Firebase sign-in state once. For a signed-out or anonymous user
 * whose AppState.currentUser.getItems() is above zero, it has UrlHandler show its confirm dialog
 * on the captured context. create copies the context into a fresh instance for each continuation,
 * and invoke builds one and runs invokeSuspend at once. The body never suspends and always returns
 * Unit.
 */
package app.widget4;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class AuthCheckCoroutine
        extends SuspendLambda
        implements Function2<Object, Object, Object> {

    public final Context context;

    public AuthCheckCoroutine(Context context, Continuation cont) {
        super(2, cont);
        this.context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> cont) {
        return new AuthCheckCoroutine(context, cont);
    }

    @Override
    public final Object invoke(Object scope, Object cont) {
        return ((AuthCheckCoroutine) create((CoroutineScope) scope, (Continuation<?>) cont)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons state = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure handed in on resume is rethrown here, before the auth check runs.
        ResultKt.throwOnFailure(result);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        boolean authOrGuest = false;
        // No user and an anonymous user are treated alike; only a signed-in, non-anonymous user
        // skips the dialog.
        if (user == null) {
            authOrGuest = true;
        } else {
            if (user.isAnonymous()) {
                authOrGuest = true;
            }
        }
        if (authOrGuest) {
            if (AppState.currentUser.getItems() > 0) {
                UrlHandler.INSTANCE.showConfirmDialog(context, true);
            }
        }
        return Unit.INSTANCE;
    }
}
