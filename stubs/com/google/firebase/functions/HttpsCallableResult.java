// Stand-in for Cloud Functions for Firebase (com.google.firebase:firebase-functions), which the registry does not serve.
package com.google.firebase.functions;

public class HttpsCallableResult {
    private final Object data;

    HttpsCallableResult(Object data) { this.data = data; }

    public Object getData() { return data; }
}
