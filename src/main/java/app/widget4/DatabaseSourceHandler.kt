package app.widget4

import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.sytenia.MyApp
import logging.Logger

/**
 * Refreshes the signed-in user's document from the database (refreshJob at the main screen's start),
 * trying at most [limit] times; a success hands the fresh snapshot to [successListener].
 * Blocks its thread, so callers run it off the main thread.
 */
class DatabaseSourceHandler(
    private val limit: Int,
    private val successListener: ((DocumentSnapshot) -> Unit)?,
) {
    fun start() {
        if (MyApp.userId.isEmpty()) return
        repeat(limit) {
            try {
                val snapshot = Tasks.await(
                    FirebaseFirestore.getInstance().collection("users").document(MyApp.userId).get()
                )
                successListener?.invoke(snapshot)
                return
            } catch (e: Exception) {
                Logger.log()
            }
        }
    }
}
