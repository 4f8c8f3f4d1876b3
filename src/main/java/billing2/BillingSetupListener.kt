/*
 * Handles the result of connecting to the Play Billing service. On success it notifies the
 * manager's listener, then queries owned purchases for both the in-app and subscription types, and
 * starts product-detail lookups for in-app and subscription IDs. On failure it passes the response
 * code to the listener's error callback. The manager's productsQueried flag is shared state:
 * purchases are re-queried after every successful setup, but product details are requested only
 * the first time.
 */
package billing2

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

import billing.PurchaseCallbacks as DetailsCallback

import app.constants.Constants

import logging.LoggerHolder

import app.widget4.PaywallUtils

class BillingSetupListener(@JvmField val manager: BillingManager) : BillingClientStateListener {
    override fun onBillingServiceDisconnected() {
        LoggerHolder.logger.trace()
        manager.getListener()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        LoggerHolder.logger.trace()
        val responseCode = billingResult.responseCode
        val manager = this.manager
        // A response code of 0 is the billing library's OK value. Any other code skips this block
        // and goes to the error report at the end.
        if (responseCode == 0) {
            manager.getListener().onBillingInitialized()
            val inAppProductsQueryParams = QueryPurchasesParams.newBuilder().setProductType("inapp").build()
            // Both purchase queries run before the productsQueried check, so every reconnect
            // refreshes owned purchases, even when the product details are already loaded.
            manager.queryPurchases(inAppProductsQueryParams, BillingListener(manager, 2))
            val subscriptionProductsQueryParams = QueryPurchasesParams.newBuilder().setProductType("subs").build()
            manager.queryPurchases(subscriptionProductsQueryParams, BillingListener(manager, 3))
            if (manager.productsQueried) {
                return
            }
            LoggerHolder.logger.trace()
            // The flag is set before the asynchronous requests are sent. A later setup therefore
            // never repeats them, even if these requests fail.
            manager.productsQueried = true

            val productIds = ArrayList<String>()
            Constants.skus
            productIds.add("widget.forever")
            // Tier SKUs join the in-app list only while PaywallUtils.skuPrices is empty; map is
            // used here only for its side effect on productIds. For example, with two tier SKUs
            // and no prices, the request carries three IDs.
            if (PaywallUtils.skuPrices.isEmpty()) {
                (PaywallUtils.tierSkus as Iterable<String>).map { productId -> productIds.add(productId) }
            }
            val inAppProducts = productIds.map { productId ->
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType("inapp")
                    .build()
            }
            val inAppDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(inAppProducts).build()
            manager.playStoreBillingClient.queryProductDetailsAsync(inAppDetailsParams, DetailsCallback(5))

            Constants.skus
            val subsProductsList = listOf("widget.month", "widget.year")
            val subsProducts = subsProductsList.map { productId ->
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType("subs")
                    .build()
            }
            // Subscription IDs are sent in a separate request with type subs, and their result
            // goes to its own callback.
            val subsDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(subsProducts).build()
            manager.playStoreBillingClient.queryProductDetailsAsync(subsDetailsParams, DetailsCallback(6))
            return
        }
        billingResult.responseCode
        LoggerHolder.logger.trace()
        manager.getListener().onBillingError(billingResult.responseCode)
    }
}
