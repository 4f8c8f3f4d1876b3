/*
 * Completes several Firebase task chains, picking the branch by type and reading its inputs from
 * four untyped constructor slots whose meaning changes per branch. Type 0 finishes a group image
 * update by saving images and group metadata locally, refreshing widgets and showing a success
 * dialog. Type 1 runs a continuation on a finished task and forwards its outcome toward a
 * TaskCompletionSource. Types 2 and 3 merge a Uri from the task result into a Firestore record,
 * and the remaining type stores a login record and flags before calling a callback.
 */
package app.ui.mixed

import android.graphics.Bitmap
import android.net.Uri
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.sytenia.R
import com.sytenia.ui.create.CreateIconsetActivity
import com.sytenia.ui.create.EditWidgetActivity
import com.sytenia.ui.create.RecordUpdateListener
import com.sytenia.ui.group.edit.EditImageActivity
import java.util.Date
import java.util.UUID
import app.constants.Constants
import app.widget4.FirestoreRepository
import app.ui.WidgetUtils
import app.prefs.PrefsUtils
import helpers.AppFlags
import logging.LoggerHolder
import app.dispatch.LambdaDispatcher
import app.strings.MessageDialogHelper
import com.google.firebase.firestore.SetOptions
import app.json.FailureHandler
import app.json.SuccessDispatcher
import app.widget4.WidgetStore as WidgetState
import app.launch.HostFragment as TaskCompletionHandler
import app.actions.TaskCompletionListener

class TaskCompleteListener(
    val imageUri: Any?,
    val randomId: Any?,
    val tool: Any?,
    val uploadResult: Any?,
    val type: Int
) : OnCompleteListener<Any?> {

    override fun onComplete(task: Task<Any?>) {

        when (type) {
            0 -> {
                // Here the slots hold the activity, the owner uid, the bitmap and the update time;
                // the task itself is never checked, so these writes run whatever its outcome.
                val context = imageUri as EditImageActivity
                val uid = randomId as String
                val bitmap = tool as Bitmap
                val updatedAt = uploadResult as Date

                EditImageActivity.saveImage(bitmap, Constants.GROUP_IMAGE_KEY + context.groupInfo().groupId())

                // Without a saved display image, the group's display key is written as an empty
                // string instead.
                val displayBitmap = WidgetUtils.loadBitmapFromPath("group_display_image")
                if (displayBitmap != null) {
                    EditImageActivity.saveImage(displayBitmap, Constants.GROUP_DISPLAY_IMAGE_KEY + context.groupInfo().groupId())
                }
                else {
                    PrefsUtils.writeStringPref("", Constants.GROUP_DISPLAY_IMAGE_KEY + context.groupInfo().groupId())
                }
                PrefsUtils.writeStringPref(AppFlags.instance.currentValue(), Constants.GROUP_AVATAR_KEY + context.groupInfo().groupId())

                // The time is stored as epoch milliseconds under a per-group key; commit writes
                // synchronously, so the value is on disk before updateAllWidgets runs.
                val time = updatedAt.time
                val updatedAtKey = Constants.GROUP_UPDATED_AT_KEY + context.groupInfo().groupId()
                val preferences = com.mbridge.msdk.video.signal.communication.b_2.openPrefs(0,
                    "widgetclubapp", "getSharedPreferences(...)")
                if (preferences != null) {
                    val editor = preferences.edit()
                    editor.putLong(updatedAtKey, time)
                    editor.commit()
                }
                PrefsUtils.writeStringPref(uid, Constants.GROUP_OWNER_UID_KEY + context.groupInfo().groupId())
                WidgetState.updateAllWidgets(context)

                val message = WidgetUtils.getAppString(R.string.text_upload_success)
                MessageDialogHelper.instance.showSuccess(context, message, 1f, LambdaDispatcher(context, 6))
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val storageTask = imageUri as Task<Any?>
                @Suppress("UNCHECKED_CAST")
                val continuation = randomId as Continuation<Any?, Task<Any?>?>
                @Suppress("UNCHECKED_CAST")
                val tcs = tool as TaskCompletionSource<Any?>
                val tokenSource = uploadResult as CancellationTokenSource
                // The continuation receives the finished storageTask and returns the next task,
                // whose outcome is then forwarded to tcs.
                val tResult: Task<Any?>?
                try {
                    // 执行 Continuation
                    tResult = continuation.then(storageTask)
                }  catch (e: RuntimeExecutionException) {
                    // Google 内部的异常包装
                    val cause = e.cause
                    // RuntimeExecutionException wraps a failure read from a task result, so its
                    // cause is reported when it is an Exception; otherwise the wrapper itself is.
                    if (cause is Exception) {
                        tcs.setException(cause)
                    } else {
                        tcs.setException(e)
                    }
                    return
                } catch (e: Exception) {
                    tcs.setException(e)
                    return
                }
                // When tcs is already complete the returned task is not chained, since completing
                // a TaskCompletionSource a second time throws.
                if (tcs.task.isComplete) {
                    return
                }
                // A continuation returning null instead of a task fails tcs with a
                // NullPointerException.
                if (tResult == null) {
                    tcs.setException(NullPointerException("Continuation returned null"))
                    return
                }

                // Success and failure of the returned task go to handlers holding tcs, and its
                // cancellation cancels tokenSource.
                tResult.addOnSuccessListener(SuccessDispatcher(tcs, 12))
                tResult.addOnFailureListener(FailureHandler(tcs, 3))
                tResult.addOnCanceledListener { tokenSource.cancel() }
            }
            2 -> {
                val uuid = imageUri as UUID
                val uid = this.randomId as String
                val recordId = tool as String
                val activity = uploadResult as CreateIconsetActivity
                // The task result is cast to a Uri and its string form merged as imgSrc into
                // users/uid/records/recordId; SetOptions.merge keeps the record's other fields.
                if (task.isSuccessful) {
                    LoggerHolder.instance.i()
                    val imageUrl = (task.result as Uri).toString()
                    val dataMap = mapOf("imgSrc" to imageUrl)
                    (FirestoreRepository.firestore.collection("users").document(uid).collection("records").document(recordId)
                        .set(dataMap, SetOptions.merge()) as Task<Any?>)
                        .addOnCompleteListener(
                            RecordUpdateListener(uuid, activity, 1)
                        )
                } else {
                    // A failed task skips the Firestore write and tells the activity through
                    // onUploadFailed.
                    LoggerHolder.instance.i()
                    activity.onUploadFailed()
                }
            }
            3 -> {
                val uuid = imageUri as UUID
                val uid = randomId as String
                val recordId = tool as String
                val activity = uploadResult as EditWidgetActivity
                // Differs from type 2 only in the activity type and in the completion handler
                // given the write.
                if (task.isSuccessful) {
                    LoggerHolder.instance.i()
                    val imageUrl = (task.result as Uri).toString()

                    val dataMap = mapOf("imgSrc" to imageUrl)
                    (FirestoreRepository.firestore.collection("users").document(uid).collection("records").document(recordId)
                        .set(dataMap, SetOptions.merge()) as Task<Any?>)
                        .addOnCompleteListener(
                            TaskCompletionHandler(4, uuid, activity)
                        )
                } else {
                    LoggerHolder.instance.i()
                    activity.onUploadFailed()
                }
            }
            else -> {
                // The slots hold two e9.g_2 objects, the uid to store and a callback.
                val refDocument = imageUri as e9.g_2
                val receiver = randomId as String
                val target = tool as e9.g_2
                @Suppress("UNCHECKED_CAST")
                val success = uploadResult as () -> Unit

                // Only a successful task writes the fields to target and stores the logined flag
                // and uid preference; createdAt takes the device's current time.
                if (task.isSuccessful) {
                    val fields = mapOf(
                        "refId" to refDocument,
                        "uid" to receiver,
                        "createdAt" to Date()
                    )
                    target.set(fields)
                    PrefsUtils.writeBooleanPref("logined", true)
                    PrefsUtils.writeStringPref(receiver, "uid")
                    LoggerHolder.instance.i()
                } else {
                    LoggerHolder.instance.i()
                }
                // The callback runs whether or not the task succeeded.
                success.invoke()
            }
        }

    }
}
