/*
 * Starts one rewarded or rewarded-interstitial ad load through the Google Mobile Ads SDK, but only
 * once the user has given consent. The singleton state links successive calls: currentRequest
 * records the request mode last asked for, loading marks a load in flight, and currentAd holds a
 * preloaded ad. A second call is dropped while a load is running, or while an ad for the same mode
 * is already held.
 */
package app.widget4

import app.logging.LogProvider
import android.content.Context
import app.ads.reward.RewardedAdCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import java.util.concurrent.atomic.AtomicBoolean

object AdLoader {

    var currentRequest: AdRequestInfo? = null

    /**
     * Set to true right before the SDK load call; while it is true, loadAd returns early without
     * touching currentRequest or currentAd.
     */
    val loading = AtomicBoolean(false)

    var currentAd: PreloadedAd? = null

    fun loadAd(context: Context) {

        val appContext = context.applicationContext

        val consentInformation = ConsentManager.getInstance(appContext).consentInformation

        // Consent gate
        if (!consentInformation.canRequestAds()) {

            LogProvider.logger.e(
                "Ad Load Blocked (No Consent)"
            )

            return
        }

        AppState.currentUser
        AppState.isInFirstAdWeek = NavigationHelper.isInFirstAdWeek()

        val request = WidgetHelper.getInterstitialAdMode()

        if (loading.get()) {

            LogProvider.logger.e(
                "Ad Skipped In Process ${currentRequest}"
            )

            return
        }

        // A held ad is reused only if it was loaded for the same request mode. A different mode
        // falls through, which clears currentAd and starts a fresh load.
        if (currentAd != null && currentRequest == request) {

            LogProvider.logger.e(
                "Ad Skipped Ad exists $request"
            )

            return
        }

        currentAd = null
        currentRequest = request

        loading.set(true)

        val adRequest =
            AdRequest.Builder().build()

        val adUnitId =
            WidgetHelper.getAdUnitId(request)

        when (request.adType) {

            AdType.REWARDED_INTERSTITIAL ->
                RewardedInterstitialAd.load(
                    appContext,
                    adUnitId,
                    adRequest,
                    RewardedInterstitialLoadCallback(request, 1)
                )

            else ->
                RewardedAd.load(
                    appContext,
                    adUnitId,
                    adRequest,
                    RewardedAdCallback(request, 3)
                )
        }
    }
}
