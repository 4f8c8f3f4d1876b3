/*
 * Records the outcome of an app-open ad load on the shared manager. Both outcomes clear its
 * loading flag, and a success also stores the ad and the time it loaded.
 */
package app.startup

import app.format.StaticHelpers
import logging.Logger
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class AppOpenLoadCallback(@JvmField val manager: AppOpenAdManager) : AppOpenAd.AppOpenAdLoadCallback() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        loadAdError.message
        Logger.relayFourth()
        manager.isLoading = false
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        Logger.relayFourth()
        manager.appOpenAd = ad
        manager.isLoading = false
        manager.loadTimeMillis = StaticHelpers.currentTimeMillis()
    }
}
