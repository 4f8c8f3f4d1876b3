// Stand-in for Firebase Cloud Firestore (com.google.firebase:firebase-firestore), which the registry does not serve.
package com.google.firebase.firestore;

import java.util.Map;

/** A document that a query found: it always exists. */
public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        super(reference, data);
    }

    @Override
    public Map<String, Object> getData() { return data; }
}
