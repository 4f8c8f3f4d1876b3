// Stand-in for Firebase Cloud Firestore (com.google.firebase:firebase-firestore), which the registry does not serve.
package com.google.firebase.firestore;

/** Sentinel values resolved by the store when a write is applied. */
public final class FieldValue {
    static final int DELETE = 0, SERVER_TIMESTAMP = 1, INCREMENT = 2, ARRAY_UNION = 3, ARRAY_REMOVE = 4;
    final int kind;
    final Object[] values;

    private FieldValue(int kind, Object... values) {
        this.kind = kind;
        this.values = values;
    }

    public static FieldValue delete() { return new FieldValue(DELETE); }

    public static FieldValue serverTimestamp() { return new FieldValue(SERVER_TIMESTAMP); }

    public static FieldValue increment(long l) { return new FieldValue(INCREMENT, l); }

    public static FieldValue increment(double l) { return new FieldValue(INCREMENT, l); }

    public static FieldValue arrayUnion(Object... elements) { return new FieldValue(ARRAY_UNION, elements); }

    public static FieldValue arrayRemove(Object... elements) { return new FieldValue(ARRAY_REMOVE, elements); }
}
