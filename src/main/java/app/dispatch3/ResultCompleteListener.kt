/*
 * Completes Firebase tasks in one of two ways, chosen by the constructor. In mode 0, each finished
 * purchase-check call parses the returned JSON, keeps item IDs confirmed for the current user and
 * counts itself against a shared counter; once every call has reported, the collected list goes to
 * the settings fragment. In mode 1, a finished image upload yields a URI that is merged into the
 * user's record document, and TaskCompleteListener takes over from there; a failed upload is
 * reported to the activity. The fields are shared between modes, so count is an index in one mode
 * and a total in the other.
 */
package app.dispatch3

import android.content.Context
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.google.firebase.firestore.SetOptions
import app.strings.JsonWrapper
import app.widget4.FirestoreRepository
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.sytenia.MyApp
import com.sytenia.model.UserPurchase
import com.sytenia.ui.create.CreateIconsetActivity
import com.sytenia.ui.create.TaskCompleteListener
import com.sytenia.ui.setting.SettingFragment
import com.google.firebase.functions.HttpsCallableResult as CheckoutResult
import java.io.ByteArrayInputStream
import java.io.Serializable
import java.util.Objects
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import logging.LoggerHolder
import jsonutil.toBooleanOrFalse
import jsonutil.toStringOrEmpty

class ResultCompleteListener : OnCompleteListener<Any?> {
    private val mode: Int
    private val payload: Serializable
    private val count: Int
    private val extra: Serializable
    private val label: Any
    private val context: Context

    constructor(uuid: UUID, index: Int, uid: String, recordKey: String, activity: CreateIconsetActivity) {
        this.mode = 1
        this.payload = uuid
        this.count = index
        this.extra = uid
        this.label = recordKey
        this.context = activity
    }

    /**
     * Every listener in a restore batch must share the same pastBuys and counter references and
     * the same total, because the end of the batch is found by comparing the shared count with
     * that total.
     */
    constructor(
        pastBuys: Ref.ObjectRef<MutableList<String>>,
        purchase: UserPurchase,
        counter: Ref.IntRef,
        fragment: SettingFragment,
        total: Int,
        context: Context
    ) {
        this.mode = 0
        this.payload = pastBuys
        this.extra = counter
        this.label = fragment
        this.count = total
        this.context = context
    }

    override fun onComplete(task: Task<Any?>) {
        when (this.mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val pastBuys = payload as Ref.ObjectRef<MutableList<String>>
                val counter = extra as Ref.IntRef
                val fragment = label as SettingFragment
                if (task.isSuccessful) {
                    val result = task.result as CheckoutResult?
                    val bytes = result?.data.toString().toByteArray()
                    val stream = ByteArrayInputStream(bytes)
                    val json = JsonWrapper(stream)
                    val status = toBooleanOrFalse(json.get("status"))
                    val orderId = toStringOrEmpty(json.get("orderId"))
                    val itemId = toStringOrEmpty(json.get("itemId"))
                    val uid = toStringOrEmpty(json.get("uid"))
                    LoggerHolder.logger.log()
                    // Only purchases made by the signed-in user are restored
                    if (status && itemId.isNotEmpty() && uid.isNotEmpty() && uid == MyApp.userId) {
                        pastBuys.element.add(itemId)
                        FirestoreRepository.recordPurchase(itemId, orderId)
                    }
                } else {
                    LoggerHolder.logger.log()
                }
                // Failed calls are counted too, so the batch still finishes; with total 3, the
                // third completion triggers onPastBuysRestored whatever its outcome.
                counter.element++
                val total = count
                val context = context
                // The fragment calls run in lifecycleScope coroutines, which are tied to the
                // fragment's lifecycle.
                fragment.lifecycleScope.launch {
                    fragment.showRestoreProgress(context, counter.element, total)
                }
                if (counter.element == total) {
                    val pastBuysList: List<String> = pastBuys.element
                    fragment.lifecycleScope.launch {
                        fragment.onPastBuysRestored(pastBuysList)
                    }
                }
            }
            else -> {
                val uuid = payload as UUID
                val uid = extra as String
                val recordKey = label as String
                val activity = context as CreateIconsetActivity
                if (task.isSuccessful) {
                    Objects.toString(uuid)
                    LoggerHolder.logger.log()
                    val imageUrl = (task.result as Uri).toString()
                    val key = count.toString()
                    val docId = uuid.toString()
                    // With index 2 the write sets contents.2 to the docId and imgSrc pair, and
                    // SetOptions.merge() keeps the document's other fields and other entries of
                    // contents.
                    val record = mapOf("docId" to docId, "imgSrc" to imageUrl)
                    val contents = mapOf(key to record)
                    val data = mapOf("contents" to contents)
                    (FirestoreRepository.db.collection("users").document(uid).collection("records").document(recordKey)
                        .set(data, SetOptions.merge()) as Task<Any>)
                        .addOnCompleteListener(TaskCompleteListener(uuid, activity, 0))
                } else {
                    Objects.toString(task.exception)
                    LoggerHolder.logger.log()
                    activity.onUploadFailed()
                }
            }
        }
    }
}
