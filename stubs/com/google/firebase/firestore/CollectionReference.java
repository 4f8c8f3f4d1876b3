// Stand-in for Firebase Cloud Firestore (com.google.firebase:firebase-firestore), which the registry does not serve.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.security.SecureRandom;
import java.util.Map;

public class CollectionReference extends Query {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public String getId() { return path.substring(path.lastIndexOf('/') + 1); }

    public String getPath() { return path; }

    /** A reference with a new 20-character automatic id. */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        return document(id.toString());
    }

    public DocumentReference document(String documentPath) {
        // The path is not checked, unlike Firestore, which throws IllegalArgumentException for an
        // empty or otherwise invalid document path.
        return new DocumentReference(firestore, path + "/" + FirebaseFirestore.trim(documentPath));
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        DocumentReference ref = document();
        MemoryStore.write(ref.getPath(), data, false, false);
        return Tasks.forResult(ref);
    }
}
