package app.ui.mixed

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask

/**
 * Next step after an upload to [reference]: a failed upload fails the chain with its exception,
 * a finished one asks for the file's download URL, which the next listener gets as the result.
 * Every kind does the same.
 */
class DownloadUrlContinuation(
    val reference: StorageReference,
    val kind: Int
) : Continuation<UploadTask.TaskSnapshot, Task<Any?>> {

    override fun then(task: Task<UploadTask.TaskSnapshot>): Task<Any?> {
        if (!task.isSuccessful) {
            throw task.exception ?: IllegalStateException("upload failed")
        }
        @Suppress("UNCHECKED_CAST")
        return reference.downloadUrl as Task<Any?>
    }
}
