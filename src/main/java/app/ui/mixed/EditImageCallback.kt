package app.ui.mixed

import android.graphics.Bitmap
import app.widget4.FirestoreRepository
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.SetOptions
import com.sytenia.ui.group.edit.EditImageActivity
import java.util.Date

/**
 * Runs once an image from the group image editor is in the group's messages: the group document
 * gets the image as its latest picture (image, uid of the poster, updatedAt), then
 * TaskCompleteListener kind 0 keeps it on the device and closes the editor.
 */
class EditImageCallback(
    val uid: String?,
    val imageUrl: String,
    val groupId: String?,
    val activity: EditImageActivity,
    val bitmap: Bitmap
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        val updatedAt = Date()
        val data = mapOf("image" to imageUrl, "uid" to uid, "updatedAt" to updatedAt)
        @Suppress("UNCHECKED_CAST")
        val task = FirestoreRepository.firestore.collection("groups").document(groupId ?: "")
            .set(data, SetOptions.merge()) as Task<Any?>
        task.addOnCompleteListener(TaskCompleteListener(activity, uid, bitmap, updatedAt, 0))
    }
}
