// Stand-in for Firebase Cloud Firestore (com.google.firebase:firebase-firestore), which the registry does not serve.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
