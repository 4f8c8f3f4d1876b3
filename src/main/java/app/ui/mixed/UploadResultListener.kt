/*
 * Finishes an image upload by writing its URL to Firestore, with the branch chosen by which
 * constructor built the listener. The constructor taking activities and a Bitmap sets type 0,
 * which posts an image message to a group's messages collection; the one taking a UUID first sets
 * type 1, which merges the URL into a user record's content. A failed upload skips the write and
 * reports the failure through the activity.
 */
package app.ui.mixed

import android.graphics.Bitmap
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.sytenia.R
import com.sytenia.ui.create.EditWidgetActivity
import com.sytenia.ui.group.edit.EditImageActivity
import java.util.Date
import java.util.UUID
import app.json.FailureHandler
import app.json.SuccessDispatcher
import app.actions.TaskCompletionListener
import app.widget4.FirestoreRepository
import app.ui.WidgetUtils
import logging.LoggerHolder
import com.google.firebase.firestore.SetOptions
import app.strings.MessageDialogHelper
import app.ui.mixed.EditImageCallback as GroupImagePostedHandler

class UploadResultListener: OnCompleteListener<Any?> {
    /**
     * Set only by the constructors: 0 for the group image message, 1 for the widget record.
     */
    val type: Int
    val imageUri: String?
    val randomId: String?
    val tool: Any?
    val uploadResult: AppCompatActivity?
    val bitmap: Any?

    constructor(imageUri: String?, randomId: String?, tool: EditImageActivity?, uploadResult: EditImageActivity?, bitmap: Bitmap?) {
        type = 0
        this.imageUri = imageUri
        this.randomId = randomId
        this.tool = tool
        this.uploadResult = uploadResult
        this.bitmap = bitmap
    }
    /**
     * Argument order differs from the first constructor; the UUID goes into tool and the String
     * into bitmap, which the type 1 branch reads back with matching casts.
     */
    constructor(tool: UUID?, imageUri: String?, randomId: String?, uploadResult: EditWidgetActivity?, bitmap: String?) {
        type = 1
        this.tool = tool
        this.imageUri = imageUri
        this.randomId = randomId
        this.uploadResult = uploadResult
        this.bitmap = bitmap
    }

    override fun onComplete(task: Task<Any?>) {


        when (type) {
            0 -> {
                val activity = this.tool as EditImageActivity
                val resultActivity = this.uploadResult as EditImageActivity
                val image = this.bitmap as Bitmap
                if (task.isSuccessful) {
                    // The message carries the sender uid held in imageUri, the URL, the fixed type
                    // image and the device time.
                    val imageUrl = (task.result as Uri).toString()
                    val uid = this.imageUri
                    val message = mapOf(
                        "uid" to uid,
                        "image" to imageUrl,
                        "type" to "image",
                        "createdAt" to Date()
                    )
                    val groupId = this.randomId
                    // document() with no argument creates a document with a generated id, so each
                    // completion adds a separate message.
                    val messageRef = FirestoreRepository.firestore.collection("groups").document(groupId).collection("messages").document()
                    // Failure goes to FailureHandler with the activity; on success
                    // GroupImagePostedHandler receives the sender, URL, group id, activity and
                    // bitmap.
                    messageRef.set(message).addOnFailureListener(FailureHandler(activity, 1))
                        .addOnSuccessListener(
                            SuccessDispatcher(
                                GroupImagePostedHandler(uid, imageUrl, groupId, resultActivity, image), 6)
                        )
                } else {
                    LoggerHolder.instance.i()
                    val message = WidgetUtils.getAppString(R.string.text_upload_fail)
                    MessageDialogHelper.instance.showError(activity, message, null)
                }
            }
            else -> {
                val uuid = this.tool as UUID
                val activity = this.uploadResult as EditWidgetActivity
                val extra = this.bitmap as String
                if (task.isSuccessful) {
                    LoggerHolder.instance.i()
                    val imageUrl = (task.result as Uri).toString()
                    // content is a nested map, so the merge write updates content.backSrc in
                    // users/imageUri/records/randomId.
                    val content = mapOf("backSrc" to imageUrl)
                    val dataMap = mapOf("content" to content)
                    (FirestoreRepository.firestore.collection("users").document(this.imageUri).collection("records").document(this.randomId)
                        .set(dataMap, SetOptions.merge()) as Task<Any?>)
                        .addOnCompleteListener(
                            TaskCompletionListener(activity, extra, uuid)
                        )
                } else {
                    LoggerHolder.instance.i()
                    activity.onUploadFailed()
                }
            }
        }

    }
}
