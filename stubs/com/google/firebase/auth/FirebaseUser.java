// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which the registry does not serve.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** A signed-in user: anonymous until a credential is linked to it. */
public class FirebaseUser {
    private final String uid;
    private String provider;

    FirebaseUser(String uid, String provider) {
        this.uid = uid;
        this.provider = provider;
    }

    public String getUid() { return uid; }

    public boolean isAnonymous() { return provider == null; }

    /** The stand-in's providers give no e-mail address. */
    public String getEmail() { return null; }


    /** Links the credential to this user, who keeps the same uid and is no longer anonymous. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        provider = credential.getProvider();
        final FirebaseUser user = this;
        return Tasks.forResult(() -> user);
    }
}
