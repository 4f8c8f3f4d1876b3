/*
 * Receives the result of a rewarded-ad load and hands it to one of four owners picked by
 * callbackType, casting state to that owner's type, so a state of the wrong type makes the cast
 * throw. Types 0 and 1 hand the ad to a RewardedAdsHolder (EffectPresets is only an import alias
 * of it, so both branches act alike). Type 2 drives a RewardedAdManager, and any other value fills
 * the shared AdLoader preload slot. Type 2 and the preload path both write AdLoader.currentAd,
 * currentRequest and loading, so the last result to arrive decides what that slot holds.
 */
package app.ads.reward

import app.ads.client.RewardedAdsHolder
import app.ads.client.RewardedAdsHolder as EffectPresets
import logging.LoggerHolder
import app.widget4.AdLoader
import app.widget4.AdRequestInfo
import app.widget4.AppState
import app.widget4.RewardedAdManager
import app.widget4.RewardedState
import app.strings.MessageDialogHelper
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * リワード広告の読み込みコールバック
 */
class RewardedAdCallback(
    val state: Any,
    val callbackType: Int
) : RewardedAdLoadCallback() {

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        when (callbackType) {
            // EffectPresets 経由の読み込み
            0 -> {
                super.onAdLoaded(rewardedAd)
                
                val ads = state as EffectPresets
                // The callback runs before holder.ad is assigned and the listener runs after it,
                // so only the listener finds the new ad in the holder.
                ads.callback.onAdLoaded()
                
                rewardedAd.fullScreenContentCallback = ads.fullScreenCallback
                ads.holder.ad = rewardedAd
                ads.listener?.onAdLoaded()
            }

            // RewardedAdsHolder 経由の読み込み
            1 -> {
                super.onAdLoaded(rewardedAd)
                
                val ads = state as RewardedAdsHolder
                ads.callback.onAdLoaded()
                
                rewardedAd.fullScreenContentCallback = ads.fullScreenCallback
                ads.holder.ad = rewardedAd
                ads.listener?.onAdLoaded()
            }

            // RewardedAdManager
            2 -> {
                val manager = state as RewardedAdManager
                // A result that arrives after a fetch was requested, or once the manager is no
                // longer loading, is dropped, so a stale load cannot overwrite newer state.
                if (manager.fetchRequested || !manager.isLoading) return

                LoggerHolder.logger.debug()
                manager.onRewardedLoaded(rewardedAd)
            }

            // 事前読み込み
            else -> {
                val adRequest = state as AdRequestInfo
                adRequest.toString()
                LoggerHolder.logger.debug()
                // Any other callbackType is a preload: the ad and the request that produced it are
                // stored together, then the shared loading flag is cleared.
                AdLoader.currentAd = RewardedState(rewardedAd)
                AdLoader.currentRequest = adRequest
                AdLoader.loading.set(false)
            }
        }
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        when (callbackType) {
            // EffectPresets 経由の読み込み
            0 -> {
                super.onAdFailedToLoad(adError)
                val ads = state as EffectPresets
                ads.callback.onAdFailedToLoad(adError.code, adError.toString())
            }

            // RewardedAdsHolder 経由の読み込み
            1 -> {
                super.onAdFailedToLoad(adError)
                val ads = state as RewardedAdsHolder
                ads.callback.onAdFailedToLoad(adError.code, adError.toString())
            }

            // RewardedAdManager
            2 -> {
                val manager = state as RewardedAdManager
                // Same stale-result guard as in onAdLoaded; it must run before isLoading is
                // cleared below.
                if (manager.fetchRequested || !manager.isLoading) return
                
                manager.isLoading = false
                LoggerHolder.logger.debug()
                
                // Closes any dialog and countdown left from waiting on this load; an exception
                // here is only logged, so the error path below still runs.
                try {
                    if (MessageDialogHelper.simpleDialog?.isShowing == true) {
                        MessageDialogHelper.simpleDialog?.dismiss()
                    }
                    MessageDialogHelper.simpleDialog = null
                    MessageDialogHelper.countDownTimer?.cancel()
                    MessageDialogHelper.countDownTimer = null
                    LoggerHolder.logger.debug()
                } catch (e: Exception) {
                    LoggerHolder.logger.debug()
                }
                
                manager.callback.onAdError()
                manager.rewardedAd = null
                
                AppState.rewardedAdLoadFailed = true
                AdLoader.currentAd = null
                AdLoader.currentRequest = null
                AdLoader.loading.set(false)
                // Once every shared slot is cleared, the manager is reset and asked to load again.
                manager.resetState()
                manager.load()
            }

            // 事前読み込み
            else -> {
                LoggerHolder.logger.warn()
                AdLoader.currentAd = null
                AdLoader.currentRequest = null
                AdLoader.loading.set(false)
            }
        }
    }
}
