// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which the registry does not serve.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** Sign-in kept in this process: an anonymous sign-in makes a new user with a random uid. */
public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() { return INSTANCE; }

    /**
     * The app is ignored and every caller shares one instance, unlike Firebase, which keeps a
     * FirebaseAuth per FirebaseApp.
     */
    public static FirebaseAuth getInstance(FirebaseApp app) { return INSTANCE; }

    public FirebaseUser getCurrentUser() { return currentUser; }

    public Task<AuthResult> signInAnonymously() {
        if (currentUser == null || !currentUser.isAnonymous()) {
            currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28), null);
            notifyListeners();
        }
        final FirebaseUser user = currentUser;
        // Sign-in here never fails and the task is already complete, while Firebase finishes it
        // later after a server call.
        return Tasks.forResult(() -> user);
    }

    /** Signs in a user of the credential's provider (a new uid for each sign-in of this stand-in). */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28), credential.getProvider());
        notifyListeners();
        final FirebaseUser user = currentUser;
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    public void addAuthStateListener(final AuthStateListener listener) {
        listeners.add(listener);
        post(() -> listener.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (final AuthStateListener l : listeners) post(() -> l.onAuthStateChanged(this));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
