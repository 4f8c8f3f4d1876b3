package purchases

import billing2.BillingCallbacks
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.sytenia.ui.home.PaymentActivity

/**
 * The paywall's billing listener (the paywall passes kind 14): purchases the store reports go to
 * the paywall's handlePurchases, which records only valid ones.
 */
class PurchaseResultCallback(
    private val activity: PaymentActivity,
    private val kind: Int,
) : BillingCallbacks {
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            activity.handlePurchases(purchases)
        }
    }
}
