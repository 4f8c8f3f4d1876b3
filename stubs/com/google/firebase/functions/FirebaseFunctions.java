// Stand-in for Cloud Functions for Firebase (com.google.firebase:firebase-functions), which the registry does not serve.
package com.google.firebase.functions;

public class FirebaseFunctions {
    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    private FirebaseFunctions() {}

    public static FirebaseFunctions getInstance() { return INSTANCE; }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
