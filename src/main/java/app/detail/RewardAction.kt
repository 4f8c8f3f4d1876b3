package app.detail

import app.widget4.AdCallback
import app.widget4.RewardedAdManager

/** The record dialogs' rewarded-ad callback: once the ad has rewarded, [onReward] runs. */
class RewardAction(private val onReward: () -> Unit) : AdCallback {
    override fun onAdLoaded() {}

    override fun onAdProgress(manager: RewardedAdManager) {}

    override fun onAdReady() {}

    override fun onAdClose() {}

    override fun onAdError() {}

    override fun onAdReward() {
        onReward()
    }
}
