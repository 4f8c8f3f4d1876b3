// Stand-in for Firebase Cloud Firestore (com.google.firebase:firebase-firestore), which the registry does not serve.
package com.google.firebase.firestore;

/** The one in-memory database of the process, with the sample documents of firestore-seed.json. */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private FirebaseFirestore() {}

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            MemoryStore.seed();
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, trim(collectionPath));
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(this, trim(documentPath));
    }

    static String trim(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }
}
