package e9

import com.google.firebase.firestore.FieldValue

/** Firestore field values of the app's counters. */
object p_2 {
    /** Adds [delta] to the stored number (FieldValue.increment). */
    @JvmStatic
    fun b(delta: Long): FieldValue = FieldValue.increment(delta)
}
