package app.callbacks

import app.detail.handlers.TaskCoroutine
import app.widget4.AdCallback
import app.widget4.RewardedAdManager
import com.sytenia.ui.home.DownloadActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Rewarded-ad events of a screen; [kind] 13 is the icon download screen, where a watched ad
 * unlocks the pending icon.
 */
class ActivityCallback(private val activity: Any, private val kind: Int) : AdCallback {

    override fun onAdLoaded() {}

    override fun onAdProgress(manager: RewardedAdManager) {
        CoroutineScope(Dispatchers.Main).launch(block = TaskCoroutine(manager))
    }

    override fun onAdReady() {}

    override fun onAdClose() {}

    override fun onAdError() {}

    override fun onAdReward() {
        (activity as DownloadActivity).onAdViewed()
    }
}
