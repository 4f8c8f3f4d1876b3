package billing2

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * What a screen hears from [BillingManager]: the purchase updates of the billing client, and the
 * setup outcome. The setup callbacks are optional, so a plain purchases listener qualifies.
 */
interface BillingCallbacks : PurchasesUpdatedListener {
    fun onBillingInitialized() {}

    fun onBillingError(code: Int) {}

    fun processPurchases(purchases: List<Purchase>) {}

    fun onPurchaseHistoryRetrieved(purchases: MutableList<Purchase>) {}

    fun onAcknowledgePurchaseResponse(billingResult: BillingResult, purchaseToken: String) {}
}
