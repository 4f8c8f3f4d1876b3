package app.startup

import android.app.Activity
import android.content.Context
import app.format.StaticHelpers
import logging.Logger
import app.widget4.ConsentManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.sytenia.MyApp

// A loaded ad is considered stale after four hours.
private const val AD_EXPIRATION_MS = 14400000L
private const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"

class AppOpenAdManager(app: MyApp) {
    var appOpenAd: AppOpenAd? = null
    var isLoading = false
    var isShowing = false
    var isShowRequested = false
    var loadTimeMillis = 0L
    val consentManager: ConsentManager = ConsentManager.getInstance(app.applicationContext)

    /**
     * Strict comparison. An ad loaded at t=0 is available through t=14,399,999 ms and expired at
     * exactly 14,400,000 (4 × 60 × 60 × 1000).
     */
    fun isAdAvailable(): Boolean =
        appOpenAd != null && (StaticHelpers.currentTimeMillis() - loadTimeMillis) < AD_EXPIRATION_MS

    fun loadAd(context: Context) {
        isAdAvailable()
        Logger.d()
        // While a load is in flight or a fresh ad is held, the call does nothing, so repeated
        // calls do not stack requests.
        if (isLoading || isAdAvailable()) {
            Logger.v()
            return
        }
        Logger.v()
        // Set before the asynchronous request, so calls made while it is pending return at the
        // check above.
        isLoading = true
        AppOpenAd.load(
            context,
            AD_UNIT_ID,
            AdRequest.Builder().build(),
            AppOpenLoadCallback(this)
        )
    }

    /** Shows the held ad over [activity] the way the app always does; [callback] hears when that is over. */
    fun show(activity: Activity, callback: DismissHandler) {
        (activity.application as MyApp).showAppOpenAd(activity, callback)
    }

    companion object {
        /** The app's one manager, made on first use. */
        fun getInstance(context: Context): AppOpenAdManager {
            val app = context.applicationContext as MyApp
            return app.appOpenAdManager ?: AppOpenAdManager(app).also { app.appOpenAdManager = it }
        }
    }
}
