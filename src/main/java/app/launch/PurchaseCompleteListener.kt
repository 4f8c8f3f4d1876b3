/*
 * Handles one reply in a batch of server purchase checks that share a counter and a list of
 * accepted item ids with the failure listener. A successful reply is turned into text, parsed as
 * JSON, and its item is kept and recorded in Firestore with the purchase date only when status is
 * true and the uid matches the signed-in user. Success or not, the shared counter advances and a
 * progress coroutine is launched. The reply that brings the count to total hands the collected
 * list to migratePastBuys.
 */
package app.launch

import android.content.Context
import androidx.lifecycle.lifecycleScope
import app.strings.JsonWrapper
import app.widget.util2.ResponseUtils
import app.widget4.FirestoreRepository
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.sytenia.MyApp
import com.sytenia.model.UserPurchase
import com.sytenia.ui.login.GoogleSignInActivity
import kotlinx.coroutines.launch
import com.google.firebase.functions.HttpsCallableResult as CallableResult
import logging.LoggerHolder
import java.io.ByteArrayInputStream
import kotlin.jvm.internal.Ref
import jsonutil.toStringOrEmpty
import jsonutil.toBooleanOrFalse

class PurchaseCompleteListener(
    private val total: Int,
    private val context: Context,
    private val purchase: UserPurchase,
    private val activity: GoogleSignInActivity,
    private val counter: Ref.IntRef,
    private val listHolder: Ref.ObjectRef<MutableList<String>>,
) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        if (task.isSuccessful) {
            // A null result makes the payload the literal text null, since toString on a null
            // receiver yields that.
            val result = task.result as CallableResult?
            val bytes = result?.data.toString().toByteArray(Charsets.UTF_8)
            val jsonResponse = JsonWrapper(ByteArrayInputStream(bytes))
            val status = toBooleanOrFalse(jsonResponse["status"])
            val orderId = toStringOrEmpty(jsonResponse["orderId"])
            val itemId = toStringOrEmpty(jsonResponse["itemId"])
            val uid = toStringOrEmpty(jsonResponse["uid"])
            LoggerHolder.logger.log()
            // All four checks must hold; a reply for another account is dropped but still counts
            // toward total below.
            if (status &&
                itemId.isNotEmpty() &&
                uid.isNotEmpty() &&
                uid == MyApp.userId
            ) {
                listHolder.element.add(itemId)
                FirestoreRepository.recordPurchaseAt(
                    itemId,
                    orderId,
                    purchase.getPurchaseDate(),
                )
            }
        } else {
            task.exception.toString()
            LoggerHolder.logger.log()
        }
        // Once every request has answered, the collected items are migrated.
        counter.element++
        activity.lifecycleScope.launch(block = UpdateReminder(context, counter, total, null))
        // Equality means migration runs once, on the answer that makes the count reach total; with
        // total 3 it runs on the third reply, whichever listener delivers it.
        if (counter.element == total) {
            activity.migratePastBuys(context, listHolder.element)
        }
    }
}
