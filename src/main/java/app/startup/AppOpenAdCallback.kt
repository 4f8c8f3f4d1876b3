/*
 * Reacts to the three full-screen events of an app-open ad by updating the flags AppOpenAdManager
 * exposes, removing the loading overlay and telling the DismissHandler that the ad is over.
 * Dismissal and failure to show take the same path, which ends with a fresh load when consent
 * allows ads.
 */
package app.startup

import android.app.Activity
import logging.Logger
import loading.AppOpenLoading
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class AppOpenAdCallback(
    private val adManager: AppOpenAdManager,
    private val dismissHandler: DismissHandler,
    private val activity: Activity
) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        // Clearing appOpenAd makes isAdAvailable false, so the loadAd call at the end is not
        // skipped for still holding an ad.
        adManager.appOpenAd = null
        adManager.isShowing = false
        adManager.isShowRequested = false
        Logger.d()
        try {
            AppOpenLoading.hide()
        } catch (_: Exception) {
            // If hide throws, the overlay's animators, pending action and dialog are cleared by
            // hand, and any failure there is ignored.
            try {
                AppOpenLoading.primaryAnimator?.cancel()
                AppOpenLoading.primaryAnimator = null
                AppOpenLoading.secondaryAnimator?.cancel()
                AppOpenLoading.secondaryAnimator = null
                AppOpenLoading.pendingAction = null
                if (AppOpenLoading.dialog?.isShowing == true) AppOpenLoading.dialog?.dismiss()
                AppOpenLoading.dialog = null
            } catch (_: Exception) {}
        }
        // Reached even when the teardown throws an Exception, so the handler still hears that the
        // ad ended.
        dismissHandler.onShowAdComplete()
        if (adManager.consentManager.consentInformation.canRequestAds()) {
            adManager.loadAd(activity)
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adManager.appOpenAd = null
        adManager.isShowing = false
        adManager.isShowRequested = false
        adError.message
        Logger.d()
        try {
            AppOpenLoading.hide()
        } catch (_: Exception) {
            try {
                AppOpenLoading.primaryAnimator?.cancel()
                AppOpenLoading.primaryAnimator = null
                AppOpenLoading.secondaryAnimator?.cancel()
                AppOpenLoading.secondaryAnimator = null
                AppOpenLoading.pendingAction = null
                if (AppOpenLoading.dialog?.isShowing == true) AppOpenLoading.dialog?.dismiss()
                AppOpenLoading.dialog = null
            } catch (_: Exception) {}
        }
        dismissHandler.onShowAdComplete()
        if (adManager.consentManager.consentInformation.canRequestAds()) {
            adManager.loadAd(activity)
        }
    }

    override fun onAdShowedFullScreenContent() {
        // Only here does isShowing become true; both callbacks above reset it.
        adManager.isShowing = true
        adManager.isShowRequested = false
        Logger.d()
    }
}
