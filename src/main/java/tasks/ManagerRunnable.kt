package tasks

import app.strings.MessageDialogHelper
import app.widget4.RewardedAdManager

/**
 * Posted by [RewardedAdManager.show] (kind 23) to end the wait for a rewarded ad. When no ad has
 * arrived and the wait was not given up, it ends like a failed load: the loading dialog closes,
 * the callback hears the error and the manager falls back to loading the in-house ads.
 */
class ManagerRunnable(
    private val manager: RewardedAdManager,
    private val kind: Int,
) : Runnable {
    override fun run() {
        if (manager.fetchRequested || !manager.shouldShowOnLoad) return
        if (manager.rewardedAd != null || manager.interstitialAd != null) return
        manager.shouldShowOnLoad = false
        MessageDialogHelper.dismissTimedDialog()
        manager.callback.onAdError()
        manager.load()
    }
}
