// Stand-in for Firebase Cloud Firestore (com.google.firebase:firebase-firestore), which the registry does not serve.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() { return path.substring(path.lastIndexOf('/') + 1); }

    public String getPath() { return path; }

    public CollectionReference getParent() {
        return new CollectionReference(firestore, path.substring(0, path.lastIndexOf('/')));
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + FirebaseFirestore.trim(collectionPath));
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(this, MemoryStore.read(path)));
    }

    public Task<Void> set(Object data) {
        return write(data, false, false);
    }

    public Task<Void> set(Object data, SetOptions options) {
        return write(data, options.merge, false);
    }

    public Task<Void> update(Map<String, Object> data) {
        return write(data, false, true);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(field, value);
        // An unpaired last argument is dropped, so update("a", 1, "b") writes only a; Firestore
        // throws IllegalArgumentException for it.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            data.put(String.valueOf(moreFieldsAndValues[i]), moreFieldsAndValues[i + 1]);
        }
        return write(data, false, true);
    }

    public Task<Void> delete() {
        MemoryStore.delete(path);
        return Tasks.forResult(null);
    }

    private Task<Void> write(Object data, boolean merge, boolean update) {
        // A plain object fails here with INVALID_ARGUMENT, whereas Firestore writes its bean
        // properties as fields.
        if (!(data instanceof Map)) {
            return Tasks.forException(new FirebaseFirestoreException("Only maps are stored: " + data,
                    FirebaseFirestoreException.Code.INVALID_ARGUMENT));
        }
        try {
            MemoryStore.write(path, (Map<String, Object>) data, merge, update);
        } catch (IllegalStateException e) {
            return Tasks.forException(new FirebaseFirestoreException(e.getMessage(), FirebaseFirestoreException.Code.NOT_FOUND));
        }
        return Tasks.forResult(null);
    }

    /** Calls the listener with the document now and after every write to the store. */
    public ListenerRegistration addSnapshotListener(final EventListener<DocumentSnapshot> listener) {
        final boolean[] removed = {false};
        final DocumentReference self = this;
        final Runnable watcher = () -> MemoryStore.onMain(() -> {
            if (!removed[0]) listener.onEvent(new DocumentSnapshot(self, MemoryStore.read(path)), null);
        });
        MemoryStore.watchers.add(watcher);
        // Called on the main thread, the first event arrives before this method returns; Firestore
        // delivers it asynchronously.
        watcher.run();
        return () -> { removed[0] = true; MemoryStore.watchers.remove(watcher); };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() { return path.hashCode(); }
}
