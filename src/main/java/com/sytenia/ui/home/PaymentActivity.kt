/*
 * Hosts a paywall in a WebView and records completed purchases. onCreate loads HTML built by
 * PlanHtml, or a bundled Japanese or English asset page when that returns null. It exposes a
 * WebAppInterface to page scripts as "Android" and routes billing results to
 * PurchaseResultCallback before initialize runs. handlePurchases filters Billing Library
 * purchases, writes VIP flags and product data to preferences, and passes each accepted purchase
 * to onPurchaseComplete, which posts PurchaseCompleteTask on the main thread. A local receiver for
 * "toastRestore" is registered only between onResume and onPause.
 */
package com.sytenia.ui.home

import app.dispatch.ActionDispatcher as WebActionCallback
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import billing2.BillingManager as BillingViewModel
import app.search.SubscriptionType as PendingPurchase
import app.search.DispatchRunnable as PurchaseCompleteTask
import com.android.billingclient.api.Purchase
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.model.UserPurchase
import app.group.actions.ActionBroadcastReceiver as BroadcastEventReceiver
import helpers.AppFlags
import app.widget4.PaywallUtils as PlanHtml
import app.json.JsonParser
import logging.AppLog
import app.prefs.PrefsUtils as PrefsWriter
import app.constants.Constants as ProductIds
import purchases.PurchaseResultCallback
import viewbindings.PaymentScreenBinding

class PaymentActivity : BaseActivityForEdgeToEdge() {

    companion object {
        @JvmField
        val INITIAL_VALUE = 0
    }
    var binding: PaymentScreenBinding? = null
    private lateinit var webViewContribute: WebView

    var lastPurchase: PendingPurchase? = null

    /**
     * Scoped to this activity by the viewModels delegate, so the billing state survives
     * configuration changes.
     */
    val viewModel: BillingViewModel by viewModels()
    /** The billing model, as the paywall's button actions reach it. */
    val billingManager: BillingViewModel get() = viewModel
    val handler = Handler(Looper.getMainLooper())
    private val itnetFilter = IntentFilter("toastRestore")
    /**
     * This is deferred until first use in onResume, because field initializers run before the
     * activity is attached to a context.
     */
    private val broadcastManager = lazy {
        LocalBroadcastManager.getInstance(this)
    }

    private val receiver = BroadcastEventReceiver(this, 4)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = PaymentScreenBinding.inflate(
            getLayoutInflater()
        ).also { binding = it }.root as ConstraintLayout
        setContentView(root)

        webViewContribute = findViewById(R.id.webView_contribute)

        // WebViewの設定
        webViewContribute.setWebChromeClient(WebChromeClient())
        webViewContribute.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        val ws: WebSettings = webViewContribute.getSettings()
        ws.setJavaScriptEnabled(true)
        webViewContribute.getSettings().setJavaScriptEnabled(true)
        val webAppInterface = WebAppInterface(this)
        // Calls made by page scripts reach the app only through this callback, and a new
        // WebActionCallback is built for each call.
        webAppInterface.callback = { WebActionCallback(this, 12)(it) }
        webViewContribute.addJavascriptInterface(webAppInterface, "Android")


        // A null result selects the bundled fallback page below.
        val planHtml = PlanHtml.buildPaywallHtml(this, false)

        if (planHtml != null) {
            // Because the base URL is null, the generated HTML loads against about:blank, so
            // relative links in it do not resolve to the asset folder.
            webViewContribute.loadDataWithBaseURL(null, planHtml, "text/html", "UTF-8", null)
        } else {
            val defaultUrl = if (MyApp.isJapanese) "file:///android_asset/plan_ja_default_android.html" else "file:///android_asset/plan_en_default_android.html"
            webViewContribute.loadUrl(defaultUrl)

        }

        // The listener is assigned before initialize, so any result that arrives during
        // initialization already has a target.
        viewModel.listener = PurchaseResultCallback(this, 14)
        viewModel.initialize()

    }



    override fun onPause() {
        super.onPause()
        // This pairs with the registration in onResume, so the receiver gets "toastRestore"
        // broadcasts only while the activity is in the foreground.
        broadcastManager.value.unregisterReceiver(receiver)

    }

    override fun onResume() {
        super.onResume()
        broadcastManager.value.registerReceiver(receiver, itnetFilter)
    }




    /**
     * The flag is set at once, but the completion task runs about 10 ms later on the main looper,
     * after the current handlePurchases pass has returned.
     */
    fun onPurchaseComplete(productId: String, orderId: String) {
        AppFlags.justPurchased = true
        AppLog.tree.log()
        Handler(Looper.getMainLooper()).postDelayed(PurchaseCompleteTask(this, productId, orderId, 0), 10)

    }



    /**
     * A purchase is skipped unless its state is PURCHASED, its orderId is non-null, its token is
     * non-empty and its productId is in vipProductIds. For example, a PENDING purchase writes
     * nothing. Each accepted purchase triggers its own onPurchaseComplete. With two accepted
     * purchases, the productId and purchaseToken strings from the later one are the ones left in
     * preferences.
     */
    fun handlePurchases(purchases: List<Purchase>) {
        if (purchases.isNotEmpty()) {
            AppLog.tree.log()
            for (purchase in purchases) {

                AppLog.tree.log()

                if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) continue

                val data: UserPurchase = JsonParser().fromJson(UserPurchase::class.java, purchase.originalJson)
                val order = purchase.orderId
                if (order == null) continue

                if (data.purchaseToken.isEmpty() || !ProductIds.vipProductIds.contains(data.productId))
                    continue
                PrefsWriter.writeBooleanPref("isVip", true)
                PrefsWriter.writeBooleanPref("purchaseDone", true)
                // Only "widget.forever" also sets purchaseForever. Other VIP products set just
                // isVip and purchaseDone.
                if (data.productId == "widget.forever") PrefsWriter.writeBooleanPref("purchaseForever", true)
                PrefsWriter.writeStringPref(data.productId, "productId")
                PrefsWriter.writeStringPref(data.purchaseToken, "purchaseToken")
                AppLog.tree.log()

                onPurchaseComplete(data.productId, order)

            }

        }
    }

}
