// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage), which the registry does not serve.
package com.google.firebase.storage;

import android.app.Activity;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import java.util.concurrent.Executor;

/** An upload that has already been written; every call goes to the finished task it holds. */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    /**
     * Unlike Firebase's, this snapshot has no byte counts, session URI or task, only the reference
     * and the stored metadata.
     */
    public static class TaskSnapshot {
        private final StorageReference reference;
        private final StorageMetadata metadata;

        TaskSnapshot(StorageReference reference, StorageMetadata metadata) {
            this.reference = reference;
            this.metadata = metadata;
        }

        public StorageReference getStorage() { return reference; }

        public StorageMetadata getMetadata() { return metadata; }
    }

    /**
     * The wrapped task is already finished when the shown putBytes and putFile create it, and none
     * of Firebase's progress, pause, resume or cancel calls exist here.
     */
    private final Task<TaskSnapshot> done;

    UploadTask(Task<TaskSnapshot> done) { this.done = done; }

    @Override public boolean isComplete() { return done.isComplete(); }
    @Override public boolean isSuccessful() { return done.isSuccessful(); }
    @Override public boolean isCanceled() { return done.isCanceled(); }
    @Override public TaskSnapshot getResult() { return done.getResult(); }
    @Override public <X extends Throwable> TaskSnapshot getResult(Class<X> type) throws X { return done.getResult(type); }
    @Override public Exception getException() { return done.getException(); }

    @Override public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> l) { done.addOnSuccessListener(l); return this; }
    @Override public UploadTask addOnSuccessListener(Executor e, OnSuccessListener<? super TaskSnapshot> l) { done.addOnSuccessListener(e, l); return this; }
    @Override public UploadTask addOnSuccessListener(Activity a, OnSuccessListener<? super TaskSnapshot> l) { done.addOnSuccessListener(a, l); return this; }
    @Override public UploadTask addOnFailureListener(OnFailureListener l) { done.addOnFailureListener(l); return this; }
    @Override public UploadTask addOnFailureListener(Executor e, OnFailureListener l) { done.addOnFailureListener(e, l); return this; }
    @Override public UploadTask addOnFailureListener(Activity a, OnFailureListener l) { done.addOnFailureListener(a, l); return this; }
    @Override public Task<TaskSnapshot> addOnCompleteListener(OnCompleteListener<TaskSnapshot> l) { done.addOnCompleteListener(l); return this; }
    @Override public Task<TaskSnapshot> addOnCompleteListener(Executor e, OnCompleteListener<TaskSnapshot> l) { done.addOnCompleteListener(e, l); return this; }
    @Override public Task<TaskSnapshot> addOnCompleteListener(Activity a, OnCompleteListener<TaskSnapshot> l) { done.addOnCompleteListener(a, l); return this; }
    @Override public Task<TaskSnapshot> addOnCanceledListener(OnCanceledListener l) { done.addOnCanceledListener(l); return this; }

    @Override
    public <R> Task<R> continueWith(Continuation<TaskSnapshot, R> c) { return done.continueWith(c); }

    @Override
    public <R> Task<R> continueWith(Executor e, Continuation<TaskSnapshot, R> c) { return done.continueWith(e, c); }

    @Override
    public <R> Task<R> continueWithTask(Continuation<TaskSnapshot, Task<R>> c) { return done.continueWithTask(c); }

    @Override
    public <R> Task<R> continueWithTask(Executor e, Continuation<TaskSnapshot, Task<R>> c) { return done.continueWithTask(e, c); }

    @Override
    public <R> Task<R> onSuccessTask(SuccessContinuation<TaskSnapshot, R> c) { return done.onSuccessTask(c); }
}
