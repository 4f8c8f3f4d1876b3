package app.data

import com.google.firebase.firestore.DocumentReference

/** Reads one referenced document; the callback gets its snapshot, or null when the read fails. */
object DocumentLoader {
    fun load(ref: DocumentReference, callback: (Any?) -> Any?) {
        ref.get()
            .addOnSuccessListener { callback(it) }
            .addOnFailureListener { callback(null) }
    }
}
