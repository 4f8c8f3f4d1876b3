/*
 * Handles billing client callbacks for the main activity, and only the initialization and
 * purchase-processing callbacks do real work. On the first initialization while the activity's
 * startup flag is set, it acknowledges a purchase token saved in preferences, then queries in-app
 * and subscription purchases. Both queries send their results to processPurchases.
 * processPurchases drops purchases by product id and state, reports unseen orders to Firestore,
 * records purchased devices and consumes some purchases. Its decisions read AppState.currentUser's
 * order ids and buyIds; the remaining callbacks only log.
 */
package app.startup

import app.constants.Constants
import app.detail.handlers.PurchaseRecord
import app.json.JsonParser
import app.widget4.AppState
import app.widget4.FirestoreRepository
import billing2.BillingCallbacks
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import com.sytenia.MainActivity
import com.sytenia.model.UserPurchase
import logging.AppLog

class BillingListener(private val activity: MainActivity) : BillingCallbacks {
    override fun onBillingInitialized() {
        AppLog.d()
        // Runs the startup work only while activity.startupPending is true; any later
        // initialization callback returns here.
        if (!activity.startupPending) return
        // Cleared before any billing call, so a second initialization during the queries will not
        // repeat them.
        activity.startupPending = false

        val context = android.support.v4.media.session.b_2.appContext()
        val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
        // Missing preferences or a missing key both give an empty token, which skips the
        // acknowledge call.
        val token = sharedPreferences?.getString("purchaseToken", null) ?: ""
        if (token.isNotEmpty()) {
            val viewModel = activity.viewModel
            val builder = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token)
            // The acknowledge result is ignored, because the callback is empty.
            viewModel.playStoreBillingClient.acknowledgePurchase(builder.build()) { }
        }
        AppLog.i("[MainActivity][BillingViewModel][onBillingInitialized] token set:${token.isNotEmpty()}")
        // Both queries share this listener and ignore billingResult, so each query's list goes
        // through processPurchases separately.
        val onQueryDone = PurchasesResponseListener { billingResult, purchases ->
            AppLog.d(message = "[BillingViewModel][onQueryPurchases => invoked]")
            processPurchases(purchases)
        }
        AppLog.i()
        // If building or starting the first query throws, the subscription query is skipped and
        // the error is only logged.
        try{
            val inAppParams = QueryPurchasesParams.newBuilder().setProductType(
                BillingClient.ProductType.INAPP).build()
            val subsParams = QueryPurchasesParams.newBuilder().setProductType(
                BillingClient.ProductType.SUBS).build()
            activity.viewModel.queryPurchases(inAppParams, onQueryDone)
            activity.viewModel.queryPurchases(subsParams, onQueryDone)
        }catch(e: Exception){
            AppLog.e()
        }
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        AppLog.d("[ATSA.onCreate => setBillingListener.onPurchasesUpdated] $purchases")
    }

    override fun processPurchases(purchases: List<Purchase>) {
        AppLog.d(message = "[BillingViewModel][onQueryPurchases => processPurchases] ${purchases.size}]")
        AppLog.i(message ="[BillingViewModel][processPurchases] organizations:${AppState.currentUser.buyIds}")

        purchases.forEach { purchase ->
            val signature = purchase.originalJson
            val gsonParser = JsonParser()
            val purchaseProfile = gsonParser.parse(
                UserPurchase::class.java,
                signature
            )
            val orderId = purchase.orderId
            val pcp =
                "[MainActivity][BillingViewModel][purchase-check][$orderId][${purchaseProfile.productId}]"

            // Purchases whose productId is in Constants.productIds are skipped entirely.
            if(Constants.productIds.contains(purchaseProfile.productId)) return@forEach

            val state = purchase.purchaseState
            AppLog.d()
            // Only PURCHASED and PENDING purchases go on; any other state is ignored.
            if (state != Purchase.PurchaseState.PURCHASED && state != Purchase.PurchaseState.PENDING) return@forEach
            AppLog.i()

            val accountId = purchaseProfile.obfuscatedAccountId
            // the device id is the part of the account id before the first "_"
            val deviceId = purchaseProfile.obfuscatedAccountId?.split("_")?.firstOrNull()
            // If the order id, device id or account id is missing or empty, the purchase is
            // consumed and nothing is sent to Firestore.
            if (orderId == null || deviceId.isNullOrEmpty() || accountId.isNullOrEmpty()){
                AppLog.i(pcp)
                val token = purchase.purchaseToken
                activity.viewModel.consumePurchase(token)
                return@forEach
            }
            // Orders already listed for the current user are not sent again, and pending purchases
            // are sent here too.
            if(!AppState.currentUser.getOrderIds().contains(orderId)) {
                AppLog.i()
                FirestoreRepository.fetchPayOnce(PurchaseRecord(pcp, deviceId, purchaseProfile, orderId, 4), accountId)
            }
            // Only completed purchases are recorded, and only when the device id is not yet in
            // buyIds.
            if(state == Purchase.PurchaseState.PURCHASED) {
                if(!AppState.currentUser.buyIds.contains(deviceId)) {
                    AppLog.i(pcp)
                    FirestoreRepository.recordPurchase(deviceId, orderId)
                    // flag in the app preferences that a purchase was recorded
                    val preferences = com.mbridge.msdk.video.signal.communication.b_2.openPrefs(0,
                        "widgetclubapp", "getSharedPreferences(...)")
                    if (preferences != null) {
                        com.mbridge.msdk.video.signal.communication.b_2.putBoolean(preferences, Constants.hasPurchasedKey, true)
                    }
                }

            }
            // Consumption depends only on buyIds holding the device id, so a pending purchase can
            // be consumed here as well.
            if(AppState.currentUser.buyIds.contains(deviceId)) {
                AppLog.i(pcp)
                val token = purchase.purchaseToken
                activity.viewModel.consumePurchase(token)
                return@forEach
            }
        }
    }

    override fun onPurchaseHistoryRetrieved(purchases: MutableList<Purchase>) {
        AppLog.d("[MainActivity] onPurchaseHistoryRetrieved :: $purchases")
    }

    override fun onAcknowledgePurchaseResponse(
        billingResult: BillingResult,
        purchaseToken: String
    ) {
        AppLog.d()
    }

    override fun onBillingError(code: Int) {
        AppLog.d()
    }
}
