package billing2

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import app.json.JsonParser
import com.sytenia.model.UserPurchase
import java.lang.ref.WeakReference
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.qonversion.android.sdk.dto.QonversionError

/**
 * Holds the Play billing client of a screen. Purchases are only what the store reports; nothing
 * here marks a user as paid.
 */
class BillingManager(application: Application) : AndroidViewModel(application), PurchasesUpdatedListener {

    interface BillingManagerCallbacks {
        fun onPurchases(purchases: List<Purchase>)

        fun onErrorGetProducts(qonversionError: QonversionError?)

        fun onLaunchBilling(qonversionError: QonversionError?)
    }

    class Factory(private val activity: Activity) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            BillingManager(activity.application).also { it.hostActivity = WeakReference(activity) } as T
    }

    /** The screen that made this model through [Factory]; purchases started here show over it. */
    private var hostActivity: WeakReference<Activity>? = null

    val playStoreBillingClient: BillingClient = BillingClient.newBuilder(application)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /** The screen's listener; until one is set, setup outcomes and updates go nowhere. */
    @get:JvmName("listenerValue")
    var listener: BillingCallbacks = Unset

    var callbacks: BillingManagerCallbacks? = null

    var onPurchased: (() -> Unit)? = null

    var productsQueried = false

    fun getListener(): BillingCallbacks = listener

    /** Connects to the store; setup then queries purchases and product details. */
    fun initialize() {
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(BillingSetupListener(this))
        }
    }

    fun queryPurchases(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        playStoreBillingClient.queryPurchasesAsync(params, listener)
    }

    /** Queries both purchase types; before the connection is up, connecting queries them. */
    fun queryPurchases() {
        if (!playStoreBillingClient.isReady) {
            initialize()
            return
        }
        queryPurchases(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), BillingListener(this, 2))
        queryPurchases(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), BillingListener(this, 3))
    }

    /** Starts buying the yearly plan over the screen that made this model. */
    fun initPurchaseFlow() {
        val activity = hostActivity?.get()
        if (activity == null) {
            callbacks?.onLaunchBilling(QonversionError("No screen to show the purchase in."))
            return
        }
        launchPurchase(activity, "widget.year", BillingClient.ProductType.SUBS, null)
    }

    /**
     * Looks up [productId] of [productType] in the store and opens its purchase sheet over
     * [activity]; a subscription takes [offerToken], or its first offer when null. The outcome
     * comes back through onPurchasesUpdated; a failure to start goes to onLaunchBilling.
     */
    fun launchPurchase(activity: Activity, productId: String, productType: String, offerToken: String?) {
        if (!playStoreBillingClient.isReady) {
            initialize()
            callbacks?.onLaunchBilling(QonversionError("The billing service is not connected."))
            return
        }
        val product = QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        playStoreBillingClient.queryProductDetailsAsync(params) { result, detailsResult ->
            val details = detailsResult.productDetailsList.firstOrNull()
            if (result.responseCode != BillingClient.BillingResponseCode.OK || details == null) {
                callbacks?.onLaunchBilling(QonversionError("The product $productId is not available."))
                return@queryProductDetailsAsync
            }
            val detailsParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
            val token = offerToken ?: details.subscriptionOfferDetails?.firstOrNull()?.offerToken
            if (token != null) {
                detailsParams.setOfferToken(token)
            }
            val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(detailsParams.build())).build()
            val launchResult = playStoreBillingClient.launchBillingFlow(activity, flowParams)
            if (launchResult.responseCode != BillingClient.BillingResponseCode.OK) {
                callbacks?.onLaunchBilling(QonversionError(launchResult.debugMessage))
            }
        }
    }

    /**
     * The purchases of both kinds that the store reports for this account, handed to [completion]
     * on the main thread once both queries answered; before the connection is up there are none.
     */
    fun fetchAccount(completion: (List<UserPurchase>) -> Any?) {
        if (!playStoreBillingClient.isReady) {
            completion(emptyList())
            return
        }
        val found = ArrayList<UserPurchase>()
        var answered = 0
        val onAnswer = PurchasesResponseListener { _, purchases ->
            Handler(Looper.getMainLooper()).post {
                purchases.forEach { found.add(JsonParser().parse(UserPurchase::class.java, it.originalJson)) }
                answered++
                if (answered == 2) completion(found)
            }
        }
        queryPurchases(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), onAnswer)
        queryPurchases(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), onAnswer)
    }

    fun consumePurchase(purchaseToken: String) {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
        playStoreBillingClient.consumeAsync(params) { _, _ -> }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        listener.onPurchasesUpdated(billingResult, purchases)
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) {
            return
        }
        callbacks?.onPurchases(purchases)
        if (purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
            onPurchased?.invoke()
        }
    }

    private object Unset : BillingCallbacks {
        override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {}
    }
}
