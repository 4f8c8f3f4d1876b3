/*
 * Reacts to full-screen show events for the owner. Both type branches run the same steps and
 * differ only in which held ad they clear: interstitialAd for type 0, rewardedAd otherwise. On
 * dismissal it reports onAdClose and resets the owner. If a show was still pending, it also tears
 * down the timed dialog and its countdown timer and drops that ad. On a failure to show, it resets
 * the owner. When a show was pending, it then also tears down the dialog, signals the owner
 * callback, marks AppState.adFailed, empties AdLoader's slots and starts a new load.
 */
package app.widget4

import logging.LoggerHolder
import app.strings.MessageDialogHelper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Full screen content callback for [RewardedAdManager]; type 0 serves the rewarded
 * interstitial ad, any other type the rewarded ad.
 */
class FullScreenAdCallback(
    private val owner: RewardedAdManager,
    private val type: Int,
) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        when (type) {
            0 -> {
                LoggerHolder.logger.forth()
                val cb = owner.callback
                // Close is reported before resetState, and showPending is read after resetState,
                // so whatever resetState does to that flag decides whether the cleanup below runs.
                cb.onAdClose()
                owner.resetState()
                if (owner.showPending) {
                    owner.showPending = false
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
                    // Only the interstitial slot is cleared in this branch, and rewardedAd is left
                    // as it is.
                    owner.interstitialAd = null
                }
            }
            else -> {
                LoggerHolder.logger.forth()
                val cb = owner.callback
                cb.onAdClose()
                owner.resetState()
                if (owner.showPending) {
                    owner.showPending = false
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
                    // Only the rewarded slot is cleared in this branch, and interstitialAd is left
                    // as it is.
                    owner.rewardedAd = null
                }
            }
        }

        return
    }

    override fun onAdFailedToShowFullScreenContent(p1: AdError) {
        when (type) {
            0 -> {
                LoggerHolder.logger.forth()
                // A failure with no pending show only resets the owner and starts no new load.
                owner.resetState()
                if (owner.showPending) {
                    owner.showPending = false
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
                    // The failure reaches the owner callback through onAdLoaded, not through a
                    // separate error method.
                    owner.callback.onAdLoaded()
                    AppState.adFailed = true
                    AdLoader.currentAd = null
                    AdLoader.currentRequest = null
                    // The current ad, the request and the loading flag are all cleared before
                    // owner.load(), so the new load does not begin while AdLoader still holds the
                    // old ad or a set loading flag.
                    AdLoader.loading.set(false)
                    owner.load()
                }
            }
            else -> {
                LoggerHolder.logger.forth()
                owner.resetState()
                if (owner.showPending) {
                    owner.showPending = false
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
                    // This is the same recovery as type 0, so a failed rewarded ad also empties
                    // AdLoader's interstitial slots before reloading.
                    owner.callback.onAdLoaded()
                    AppState.adFailed = true
                    AdLoader.currentAd = null
                    AdLoader.currentRequest = null
                    AdLoader.loading.set(false)
                    owner.load()
                }
            }
        }

        return
    }

    override fun onAdShowedFullScreenContent() {
        when (type) {
            0 -> {
                // Clearing the flag here means a later dismissal or show failure skips its dialog
                // cleanup and reload unless showPending is set again.
                owner.showPending = false
                LoggerHolder.logger.forth()
            }
            else -> {
                owner.showPending = false
                LoggerHolder.logger.forth()
            }
        }

        return
    }
}
