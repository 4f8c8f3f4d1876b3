// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage), which the registry does not serve.
package com.google.firebase.storage;

import android.content.Context;
import java.io.File;

/** Keeps each bucket's objects as files under the app's files dir (the temp dir when there is no app). */
public class FirebaseStorage {
    private static final String DEFAULT_BUCKET = "default";
    private final String bucket;

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    public static FirebaseStorage getInstance() { return new FirebaseStorage(DEFAULT_BUCKET); }

    /** url: "gs://bucket-name". */
    public static FirebaseStorage getInstance(String url) {
        String b = url.startsWith("gs://") ? url.substring(5) : url;
        while (b.endsWith("/")) b = b.substring(0, b.length() - 1);
        return new FirebaseStorage(b.isEmpty() ? DEFAULT_BUCKET : b);
    }

    public StorageReference getReference() { return new StorageReference(this, ""); }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }

    File root() {
        File base = null;
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) base = ((Context) app).getFilesDir();
        } catch (Exception ignored) {
        }
        if (base == null) base = new File(System.getProperty("java.io.tmpdir"));
        return new File(new File(base, "storage-standin"), bucket);
    }
}
