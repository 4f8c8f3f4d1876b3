package app.widget4

import app.logging2.Logger2
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.sytenia.entity.RecordBaseEntity
import java.util.Date

/**
 * Success side of PastBuysMigrator.fetchRef: the fetched record is copied into the user's own
 * records, then [completion] runs. A missing document copies nothing.
 */
class RefFetchHandler(
    private val ref: DocumentReference,
    private val completion: () -> Unit,
) : (Any?) -> Any? {

    override fun invoke(result: Any?): Any? {
        val snapshot = result as DocumentSnapshot
        val data = snapshot.data
        if (data != null) {
            val record = RecordBaseEntity(data, ref.id)
            FirestoreRepository.copyRecord(
                record.uid, ref.id, ref.id, record.editable, record.visibility,
                record.createdAt ?: Date(), HashMap<String, Any?>(data), false
            )
        } else {
            Logger2.relayFourth()
        }
        completion()
        return Unit
    }
}
