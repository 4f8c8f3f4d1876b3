package app.detail

import app.detail.handlers.TaskCoroutine
import app.widget4.AdCallback
import app.widget4.RewardedAdManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The record dialogs' rewarded-ad callback: the next manager handed on is loaded; once the ad has
 * rewarded, [onReward] runs.
 */
class RewardAction(private val onReward: () -> Unit) : AdCallback {
    override fun onAdLoaded() {}

    override fun onAdProgress(manager: RewardedAdManager) {
        CoroutineScope(Dispatchers.Main).launch(block = TaskCoroutine(manager))
    }

    override fun onAdReady() {}

    override fun onAdClose() {}

    override fun onAdError() {}

    override fun onAdReward() {
        onReward()
    }
}
