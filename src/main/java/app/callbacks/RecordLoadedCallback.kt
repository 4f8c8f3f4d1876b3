package app.callbacks

import app.tasks.TaskQueue
import app.widget4.FirestoreRepository
import com.google.firebase.firestore.DocumentSnapshot
import com.sytenia.entity.RecordBaseEntity
import java.util.Date
import kotlin.jvm.internal.Ref

/**
 * Gets the record a bought item points to (its refId, partnerRefId or rewardRefId, as [tag] 1, 2
 * or 3) and adds it to the user's collection; [loaded] counts it against [expected], and the
 * item's job in [queue] is marked done whether or not the record could be read.
 */
class RecordLoadedCallback(
    private val loaded: Ref.IntRef,
    private val expected: Ref.IntRef,
    private val name: String,
    private val queue: TaskQueue,
    private val tag: Int,
) : (Any?) -> Any? {

    override fun invoke(result: Any?): Any? {
        val snapshot = result as DocumentSnapshot?
        val data = snapshot?.data
        if (data != null) {
            val record = RecordBaseEntity(data, snapshot.id)
            FirestoreRepository.copyRecord(
                record.uid, snapshot.id, name, record.editable, record.visibility,
                record.createdAt ?: Date(), HashMap<String, Any?>(data), false
            )
        }
        loaded.element++
        queue.complete()
        return Unit
    }
}
