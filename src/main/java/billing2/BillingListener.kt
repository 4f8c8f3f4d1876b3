package billing2

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener

/**
 * Receives the purchases the store reports for [manager]; [kind] 2 is the in-app query, 3 the
 * subscription query. Only purchases the store returned are passed on.
 */
class BillingListener(@JvmField val manager: BillingManager, @JvmField val kind: Int) : PurchasesResponseListener {

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            return
        }
        manager.callbacks?.onPurchases(purchases)
        if (purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
            manager.onPurchased?.invoke()
        }
    }
}
