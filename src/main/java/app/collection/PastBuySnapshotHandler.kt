package app.collection

import app.logging2.Logger2
import app.tasks.TaskQueue
import app.widget4.FirestoreRepository
import com.google.firebase.firestore.DocumentSnapshot
import com.sytenia.entity.RecordBaseEntity
import java.util.Date
import kotlin.jvm.internal.Ref

/**
 * Handles one fetched document of "items" during the past-buys migration: the bought item is
 * added to the user's collection, then the item's job in [queue] is marked done. [index] and
 * [total] are the shared progress counters of the batch.
 */
class PastBuySnapshotHandler(
    private val index: Ref.IntRef,
    private val total: Ref.IntRef,
    private val id: String,
    private val queue: TaskQueue,
) : (Any?) -> Any? {

    override fun invoke(result: Any?): Any? {
        val snapshot = result as DocumentSnapshot
        val data = snapshot.data
        Logger2.relayFourth("past buy ${index.element}/${total.element}: $id")
        if (data != null) {
            val record = RecordBaseEntity(data, id)
            FirestoreRepository.copyRecord(
                record.uid, id, id, record.editable, record.visibility,
                record.createdAt ?: Date(), HashMap<String, Any?>(data), false
            )
        }
        queue.complete()
        return Unit
    }
}
