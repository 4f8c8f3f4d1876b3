package app.json

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.sytenia.ui.home.PaymentActivity
import com.sytenia.ui.setting.SettingFragment
import com.sytenia.ui.walkthrough.WalkthroughPaymentActivity
import kotlin.jvm.internal.M_2

/**
 * Restore: the in-app and the subscription query both answer here. Each answer marks one of
 * [inAppRef]/[subsRef] (1 + the purchases found) and hands the store's purchases to the paywall
 * ([kind] 1 PaymentActivity, 4 WalkthroughPaymentActivity, 3 SettingFragment's "Restore from
 * Google Play"), whose own checks decide; once both
 * have answered with nothing purchased, "toastRestore" is broadcast.
 */
class PurchasesQueryCallback(
    val inAppRef: M_2,
    val subsRef: M_2,
    val host: Any,
    val kind: Int
) : PurchasesResponseListener {

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        val ok = billingResult.responseCode == BillingClient.BillingResponseCode.OK
        val purchased = if (ok) purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED } else emptyList()
        Handler(Looper.getMainLooper()).post {
            val ref = if (inAppRef.a == 0) inAppRef else subsRef
            ref.a = 1 + purchased.size
            if (purchased.isNotEmpty()) {
                when (kind) {
                    1 -> (host as PaymentActivity).handlePurchases(purchased)
                    3 -> (host as SettingFragment).handlePurchases(purchased)
                    4 -> (host as WalkthroughPaymentActivity).handlePurchases(purchased)
                }
            }
            if (inAppRef.a != 0 && subsRef.a != 0 && inAppRef.a + subsRef.a == 2) {
                val context = if (host is Fragment) host.requireContext() else host as Context
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("toastRestore"))
            }
        }
    }
}
