// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which the registry does not serve.
package com.google.firebase.auth;

/** A credential that already belongs to another user. */
public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String code, String message) {
        super(code, message);
    }
}
