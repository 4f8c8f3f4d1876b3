package app.detail.handlers

import app.widget4.AppState
import app.widget4.FirestoreRepository
import com.google.firebase.firestore.DocumentSnapshot
import com.sytenia.model.UserPurchase
import logging.AppLog

/**
 * Answer of the payonce lookup for a store purchase (the billing listener passes kind 4): when
 * the server holds the one-time payment document, the order is recorded for [itemId] at the
 * purchase's time, unless the user already has that order. No document, or a failed read, records
 * nothing. [tag] prefixes the log lines.
 */
class PurchaseRecord(
    private val tag: String,
    private val itemId: String,
    private val purchase: UserPurchase,
    private val orderId: String,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        val snapshot = result as? DocumentSnapshot
        if (snapshot == null || !snapshot.exists()) {
            AppLog.i("$tag no payonce")
            return Unit
        }
        if (!AppState.currentUser.orderIds.contains(orderId)) {
            AppLog.i("$tag payonce found")
            FirestoreRepository.recordPurchaseAt(itemId, orderId, purchase.getPurchaseDate())
        }
        return Unit
    }
}
