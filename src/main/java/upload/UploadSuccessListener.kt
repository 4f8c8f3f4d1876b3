package upload

import app.detail.handlers.LambdaDispatcher
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask

/**
 * Kind 0: a debug back image reached Storage at [fileRef]. Its download address is asked for and
 * handed to LambdaDispatcher kind 18, which stores it on the record [docId] and then tells
 * [callback] (the upload progress, LambdaDispatcher kind 16).
 */
class UploadSuccessListener(
    private val fileRef: StorageReference,
    private val callback: LambdaDispatcher,
    private val docId: String?,
    private val kind: Int
) : OnSuccessListener<UploadTask.TaskSnapshot> {
    override fun onSuccess(snapshot: UploadTask.TaskSnapshot) {
        fileRef.downloadUrl.addOnSuccessListener { uri -> LambdaDispatcher(18, docId, callback).invoke(uri) }
    }
}
