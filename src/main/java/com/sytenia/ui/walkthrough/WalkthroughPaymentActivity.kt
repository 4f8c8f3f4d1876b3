/*
 * Shows a paywall page in a WebView and records subscription purchases that BillingManager
 * reports. The page's JavaScript calls the object registered as "Android", whose callback starts
 * viewModel.initPurchaseFlow. BillingManager then delivers purchases to handlePurchases through
 * the callbacks set in onCreate. Each qualifying purchase is saved to prefs and schedules
 * finishWalkthrough after a short delay, and the mainLaunched flag lets only the first scheduled
 * run start MainActivity. The page comes from PaywallUtils.buildPaywallHtml, or from a bundled
 * asset when that returns null.
 */
package com.sytenia.ui.walkthrough

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import billing2.BillingManager
import callbacks.ResultCallback

import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.qonversion.android.sdk.dto.QonversionError
import com.sytenia.MainActivity
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.model.UserPurchase

import app.constants.Constants

import databinding.ActivityWalkthroughPaymentBinding

import logging.Loge

import app.prefs.PrefsUtils

import app.search.SubscriptionType

import app.widget4.PaywallUtils

class WalkthroughPaymentActivity : BaseActivityForEdgeToEdge() {
    private lateinit var binding: ActivityWalkthroughPaymentBinding

    var lastPurchase: SubscriptionType? = null
    /**
     * Created lazily by viewModels on first access, using the factory from factoryProducer, so
     * every later access returns the same BillingManager.
     */
    private val viewModel: BillingManager by viewModels { factoryProducer() }
    /** The billing model, as the paywall page's button actions reach it. */
    val billingManager: BillingManager get() = viewModel

    /**
     * Set by finishWalkthrough so MainActivity is started at most once, even when several purchases
     * each schedule it.
     */
    private var mainLaunched = false

    private lateinit var webViewContribute: WebView

    companion object {
        /**
         * Delay in milliseconds, as postDelayed takes it, between a recognised purchase and
         * finishWalkthrough.
         */
        private const val COMPLETE_AFTER_DELAY = 10L
    }

    private val handler = Handler(Looper.getMainLooper())
    private val filter = IntentFilter("toastRestore")
    /**
     * Lazy, so getInstance is only called once the activity exists, at the first onResume.
     */
    private val localBroadcastManager by lazy { LocalBroadcastManager.getInstance(this) }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWalkthroughPaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        webViewContribute = findViewById(R.id.webView)
        webViewContribute.webChromeClient = WebChromeClient()
        webViewContribute.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webViewContribute.settings.javaScriptEnabled = true
        webViewContribute.settings.apply { javaScriptEnabled = true }

        // The page's JavaScript reaches this object under the name "Android", and its callback
        // starts the billing purchase flow.
        val myWebAppInterface = WalkWebAppInterface(this) // Pass context
        myWebAppInterface.callback = ResultCallback {
            Loge.d("Subscription successful in App Widget!")
            viewModel.initPurchaseFlow()
        }
        webViewContribute.addJavascriptInterface(myWebAppInterface, "Android")

        // The asset path is used only when buildPaywallHtml returns null, choosing the Japanese
        // page when MyApp.isJapanese is set.
        val planPath = if (MyApp.isJapanese) {
            "plan_ja_default_android.html"
        } else {
            "plan_en_default_android.html"
        }
        val replacedContent = PaywallUtils.buildPaywallHtml(this, true)

        if (replacedContent != null) {
            webViewContribute.loadDataWithBaseURL(null, replacedContent, "text/html", "UTF-8", null)
        } else {
            webViewContribute.loadUrl("file:///android_asset/$planPath")
        }

        // Callbacks are assigned before initialize() so any purchases reported while the billing
        // model initialises already reach handlePurchases.
        getViewModel().callbacks = object : BillingManager.BillingManagerCallbacks {
            override fun onPurchases(purchases: List<Purchase>) {
                handlePurchases(purchases)
            }

            override fun onErrorGetProducts(qonversionError: QonversionError?) {
            }

            override fun onLaunchBilling(qonversionError: QonversionError?) {
            }
        }

        getViewModel().initialize()
    }

    /**
     * An empty list does nothing. Each purchase's originalJson is parsed with Gson into
     * UserPurchase. Only purchases with a non-null orderId, a non-empty token and a product id in
     * Constants.vipProductIds update prefs and call onPurchaseSuccess. Several matching purchases
     * each schedule a finish.
     */
    fun handlePurchases(purchases: List<Purchase>) {
        if (purchases.isNotEmpty()) {
            Loge.d("handlePurchases")
            purchases.forEach {
                Loge.d("it: $it")

                val userPurchase = Gson().fromJson(it.originalJson, UserPurchase::class.java)
                val orderId = it.orderId
                if (orderId != null) {
                    if (userPurchase.purchaseToken.isNotEmpty()) {
                        if (userPurchase.productId in Constants.vipProductIds) {
                            PrefsUtils.writeBooleanPref("isVip", true)
                            PrefsUtils.writeBooleanPref("purchaseDone", true)
                            // The forever product is flagged in addition to the VIP and
                            // purchaseDone flags written above.
                            if (userPurchase.productId == "widget.forever") {
                                PrefsUtils.writeBooleanPref("purchaseForever", true)
                            }
                            PrefsUtils.writeStringPref(userPurchase.productId, "productId")
                            PrefsUtils.writeStringPref(userPurchase.purchaseToken, "purchaseToken")
                            Loge.d("data _ purchases: $userPurchase")
                            onPurchaseSuccess(orderId)
                        }
                    }
                }
            }
        }
    }

    fun onPurchaseSuccess(orderId: String) {
        Loge.d("scheduleOrderConfirm _ billingClient: $lastPurchase")

        // Runs on the main thread after the delay. Every call posts its own runnable, and
        // finishWalkthrough filters out the repeats.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                finishWalkthrough()
            },
            COMPLETE_AFTER_DELAY
        )
    }

    /**
     * Only the first call starts MainActivity, because the flag is set before the intent is sent.
     */
    fun finishWalkthrough() {
        if (mainLaunched) return
        mainLaunched = true

        val intent = Intent(this@WalkthroughPaymentActivity, MainActivity::class.java)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // Registered in onResume and removed in onPause, so each registration is matched by
        // exactly one unregister.
        localBroadcastManager.registerReceiver(receiver, filter)
    }

    override fun onPause() {
        super.onPause()
        localBroadcastManager.unregisterReceiver(receiver)
    }

    /**
     * Compiled under the JVM name billingViewModel. It returns the same instance as
     * billingManager.
     */
    @JvmName("billingViewModel")
    private fun getViewModel() = viewModel

    private fun factoryProducer(): ViewModelProvider.Factory {
        // Supplies BillingManager.Factory built with this activity, which viewModels uses to
        // create the model.
        return BillingManager.Factory(this)
    }

}
