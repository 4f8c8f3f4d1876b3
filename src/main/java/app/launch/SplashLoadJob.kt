/*
 * Runs the splash sequence: it starts the eight-second fallback, sets up ads when consent allows,
 * waits for navigation, reloads the app-open ad and then asks the app to show it. Each wait is a
 * polling loop with its own time limit, so no stalled step holds the sequence forever.
 */
package app.launch

import app.listeners.CallbackRouter
import app.logging2.CodecCallbacks
import app.startup.AppOpenAdManager
import app.widget4.ConsentManager
import com.sytenia.MyApp
import com.sytenia.ui.login.SplashActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun splashLoadJob(activity: SplashActivity) {
    val myApp = activity.application as? MyApp
    // Without MyApp there is no ad manager, so it goes straight to the next screen.
    if (myApp == null) {
        activity.openNextScreen()
        return
    }
    // This scope is not a child of the current coroutine, so the fallback keeps running even if
    // this job is cancelled.
    CoroutineScope(Dispatchers.Main).launch {
        splashDelayJob(activity, myApp)
    }

    val consentManager = activity.interstitialLoader ?: ConsentManager.getInstance(activity.applicationContext)
    val canRequestAds: Boolean = consentManager.consentInformation.canRequestAds()
    
    if (canRequestAds) {
        activity.initAds()
    }

    // Wait for initial navigation before overlaying the ad
    val navTimeout = 3000L // 3 seconds
    val startTime = System.currentTimeMillis()
    // The loop checks every 100 ms for about three seconds; if navigation starts at 450 ms, the
    // check near 500 ms ends it.
    while (!activity.navigationStarted.get() && (System.currentTimeMillis() - startTime) < navTimeout) {
        delay(100)
    }

    activity.navigationStarted.get()
    CodecCallbacks.info()

    if (canRequestAds) {
        myApp.appOpenAdManager?.let { adManager ->
            // Drop any previously loaded ad without notifying callbacks
            CodecCallbacks.info()
            adManager.appOpenAd = null
            adManager.isLoading = false
            adManager.isShowing = false
            adManager.isShowRequested = false
            adManager.loadTimeMillis = 0L
        }

        if (myApp.appOpenAdManager == null) {
            myApp.appOpenAdManager = AppOpenAdManager(myApp)
        }

        myApp.appOpenAdManager?.loadAd(activity)

        val adLoadTimeout = 5000L
        val adStartTime = System.currentTimeMillis()
        // The loop waits up to five seconds in 200 ms steps; the show call below runs whether or
        // not an ad arrived.
        while (myApp.appOpenAdManager?.isAdAvailable() != true && 
               (System.currentTimeMillis() - adStartTime) < adLoadTimeout) {
            delay(200)
        }
    }

    CodecCallbacks.info()
    myApp.showAppOpenAd(activity, CallbackRouter(activity, 19))
}
