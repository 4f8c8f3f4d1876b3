/*
 * Copies item ids saved from past purchases by fetching each id's document from the Firestore
 * "items" collection. migratePastBuys reads the comma-separated list from the "widgetclubapp"
 * preferences and shows a timed dialog. It then starts one fetch per id and gives
 * PastBuysMigrationCallback to the shared TaskQueue to finish. The index and total counters and
 * the queue are shared with every fetch's success and failure handlers. fetchRef is a separate
 * single-document fetch whose success goes to RefFetchHandler.
 */
package app.widget4

import android.content.Context
import android.content.SharedPreferences
import android.support.v4.media.session.b_2
import app.collection.PastBuySnapshotHandler
import app.detail.TaskCallback
import app.tasks.TaskQueue
import com.google.firebase.firestore.DocumentReference as DocumentRef
import app.json.FailureHandler
import app.logging2.Logger2
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import com.google.android.gms.tasks.Task
import kotlin.jvm.internal.Ref

object PastBuysMigrator {
    /**
     * Fetches [refId]. [completion] runs when the fetch fails or cannot be started;
     * a successful result is handed to [RefFetchHandler].
     */
    fun fetchRef(refId: DocumentRef, completion: () -> Unit) {
        try {
            val task = refId.get().addOnFailureListener(FailureHandler(completion, 8))
            val onSuccess = RefFetchHandler(refId, completion)
            task.addOnSuccessListener(TaskCallback(17, onSuccess))
        } catch (e: Exception) {
            // An exception while starting the fetch or registering a listener also runs
            // completion, so the caller is not left waiting.
            completion()
        }
    }

    /**
     * Reads the comma-separated item ids stored under "past_buys_add_mycollection_migrate"
     * and fetches each item document from the "items" collection. [callback] runs once
     * every fetch has finished, or right away when there is nothing to migrate.
     */
    fun migratePastBuys(
        context: Context,
        showMessage: Boolean,
        callback: () -> Unit
    ) {
        val dialogHelper = MessageDialogHelper.instance
        val prefsContext = b_2.appContext()
        val sharedPreferences: SharedPreferences = prefsContext.getSharedPreferences("widgetclubapp", 0)
        // A missing key reads as empty, which the check below treats as nothing to migrate.
        val ids = sharedPreferences.getString("past_buys_add_mycollection_migrate", null) ?: ""
        if (ids.isEmpty()) {
            callback()
            return
        }
        // The message variant passes an app string to the timed dialog; the other calls it with no
        // string.
        if (showMessage) {
            dialogHelper.showTimedDialog(context, WidgetUtils.getAppString(2132018063))
        } else {
            dialogHelper.showTimedDialog(context)
        }
        // For example, "a1,b2,c3" gives three ids and total 3, while "a1," gives "a1" and an empty
        // id, total 2; split does no trimming, so spaces stay inside ids.
        val idList = ids.split(",")
        // Ref.IntRef boxes the counts so that all handlers built in the loop share the same
        // mutable values.
        val total = Ref.IntRef().apply { element = idList.size }
        val index = Ref.IntRef()

        try {
            val queue = TaskQueue(12, false)

            Logger2.relayFourth()
            val tasks = mutableListOf<Task<*>>()
            for (id in idList) {
                // The handlers receive the IntRef object itself, not the number it holds at this
                // point.
                index.element += 1
                Logger2.relayFourth()
                // start() is called once per id, before that id's fetch begins.
                queue.start()
                val task = FirestoreRepository.db.collection("items").document(id).get()
                val onFetched = PastBuySnapshotHandler(index, total, id, queue)
                tasks.add(
                    task.addOnSuccessListener(TaskCallback(16, onFetched))
                        .addOnFailureListener(FailureHandler(index, total, id, queue))
                )
            }

            // The finishing callback goes to the queue only after every fetch has been started and
            // its handlers attached.
            queue.enqueue(PastBuysMigrationCallback(showMessage, context, callback))
        } catch (e: Exception) {
            Logger2.relayFourth()
            // If setting up any fetch throws, the end step runs here instead: a message or dialog
            // close, then callback. Unlike PastBuysMigrationCallback, this path keeps the stored
            // id list, and fetches already started may still run.
            if (showMessage) {
                dialogHelper.showMessage(
                    context,
                    WidgetUtils.getAppString(2132018315),
                    WidgetUtils.getAppString(2132018201)
                )
            } else {
                try {
                    MessageDialogHelper.timedDialog?.let { if (it.isShowing) it.dismiss() }
                    MessageDialogHelper.timedDialog = null
                    MessageDialogHelper.countDownTimer?.cancel()
                    MessageDialogHelper.countDownTimer = null
                    Logger2.relayFourth()
                } catch (inner: Exception) { Logger2.relayFourth() }
            }
            callback()
        }
    }
}
