// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage), which the registry does not serve.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder p = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (part.isEmpty()) continue;
            if (p.length() > 0) p.append('/');
            p.append(part);
        }
        return new StorageReference(storage, p.toString());
    }

    public String getPath() { return "/" + path; }

    public String getName() { return path.substring(path.lastIndexOf('/') + 1); }

    public FirebaseStorage getStorage() { return storage; }

    /**
     * Objects are plain local files under the storage root, not objects in a Cloud Storage bucket
     * as with Firebase.
     */
    private File file() { return new File(storage.root(), path); }

    public UploadTask putBytes(byte[] bytes) {
        return putBytes(bytes, null);
    }

    /**
     * Writes the whole file before returning and hands back an already finished task, whereas
     * Firebase uploads in the background and reports progress.
     */
    public UploadTask putBytes(byte[] bytes, StorageMetadata metadata) {
        try {
            File f = file();
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(bytes);
            }
            StorageMetadata stored = new StorageMetadata(metadata == null ? null : metadata.getContentType(),
                    metadata == null ? null : metadata.getCacheControl(), bytes.length);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(this, stored)));
        } catch (Exception e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    /** Reads the file or content URI through the app's content resolver (a plain file without an app). */
    public UploadTask putFile(Uri uri) {
        return putFile(uri, null);
    }

    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        try {
            InputStream in;
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) in = ((Context) app).getContentResolver().openInputStream(uri);
            else in = Files.newInputStream(new File(uri.getPath()).toPath());
            if (in == null) throw new FileNotFoundException(String.valueOf(uri));
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream s = in) {
                byte[] b = new byte[8192];
                int n;
                while ((n = s.read(b)) > 0) buf.write(b, 0, n);
            }
            return putBytes(buf.toByteArray(), metadata);
        } catch (Exception e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    /** A file: URL of the stored object, which image loaders can open. */
    public Task<Uri> getDownloadUrl() {
        File f = file();
        if (!f.isFile()) return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + getPath()));
        return Tasks.forResult(Uri.fromFile(f));
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File f = file();
        try {
            if (f.length() > maxDownloadSizeBytes) throw new IllegalStateException("Object is larger than " + maxDownloadSizeBytes + " bytes");
            return Tasks.forResult(Files.readAllBytes(f.toPath()));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
