/*
 * Reads the target according to the type: a RewardedAdManager for type 0 and an AdRequestInfo
 * otherwise. Type 0 acts only while a show is pending and no fetch has been requested. A load
 * hands the ad to owner.onInterstitialLoaded. A failure closes the dialog, reports onAdReady,
 * drops the interstitial, resets and reloads. Other types store the loaded ad and its request in
 * AdLoader's shared slots, and a failure empties them, with the loading flag cleared in both
 * cases.
 */
package app.widget4

import logging.LoggerHolder
import app.strings.MessageDialogHelper
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

/**
 * Load callback for rewarded interstitial ads; type 0 reports to a [RewardedAdManager],
 * any other type stores the preloaded ad for an [AdRequestInfo] in [AdLoader].
 */
class RewardedInterstitialLoadCallback(
    private val target: Any,
    private val type: Int,
) : RewardedInterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(p1: LoadAdError) {
        when (type) {
            0 -> {
                val owner = target as RewardedAdManager
                // fetchRequested false and showPending true go on. If fetchRequested is true,
                // which AdEventHandler type 0 sets, or showPending is false, the method returns
                // with nothing done.
                if (owner.fetchRequested || !owner.showPending) return
                owner.showPending = false
                LoggerHolder.logger.forth()
                try {
                    if (MessageDialogHelper.timedDialog?.isShowing == true) {
                        MessageDialogHelper.timedDialog?.dismiss()
                    }
                    MessageDialogHelper.timedDialog = null
                    MessageDialogHelper.countDownTimer?.cancel()
                    MessageDialogHelper.countDownTimer = null
                    LoggerHolder.logger.forth()
                } catch (e: Exception) {
                    LoggerHolder.logger.forth()
                }
                owner.callback.onAdReady()
                owner.interstitialAd = null
                owner.resetState()
                // The reload comes after resetState and after the interstitial is nulled, so it
                // starts from a cleared owner.
                owner.load()
            }
            else -> {
                LoggerHolder.logger.second()
                AdLoader.currentAd = null
                AdLoader.currentRequest = null
                // On failure both slots are emptied together, so the current ad and the request
                // are never left half set.
                AdLoader.loading.set(false)
            }
        }

        return Unit
    }

    override fun onAdLoaded(p1: RewardedInterstitialAd) {
        when (type) {
            0 -> {
                val owner = target as RewardedAdManager
                if (owner.fetchRequested || !owner.showPending) return
                LoggerHolder.logger.forth()
                owner.onInterstitialLoaded(p1)
            }
            else -> {
                val attachments = target as AdRequestInfo
                LoggerHolder.logger.forth()
                val previousAd = AdLoader.currentAd
                // The new ad replaces whatever AdLoader held before.
                AdLoader.currentAd = RewardedInterstitialState(p1)
                AdLoader.currentRequest = attachments
                // Loading is cleared only after both the ad and its request are stored.
                AdLoader.loading.set(false)
            }
        }

        return Unit
    }
}
