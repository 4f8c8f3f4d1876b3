// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which the registry does not serve.
package com.google.firebase.auth;

/** A credential of a sign-in provider. */
public abstract class AuthCredential {
    public abstract String getProvider();

    public abstract String getSignInMethod();
}
