package task.dispatch

import app.widget4.AdCallback
import app.widget4.RewardedAdManager
import com.sytenia.widget.IconAppWidgetConfigureActivity

/**
 * A screen's rewarded-ad callback by [kind]: 24, the icon widget's configure screen, unlocks the
 * chosen icon once the ad has rewarded. The other ad events change nothing there.
 */
class AdRewardCallback(private val target: Any, private val kind: Int) : AdCallback {
    override fun onAdLoaded() {}

    override fun onAdProgress(manager: RewardedAdManager) {}

    override fun onAdReady() {}

    override fun onAdClose() {}

    override fun onAdError() {}

    override fun onAdReward() {
        if (kind == 24) (target as IconAppWidgetConfigureActivity).updateSelectedIcon()
    }
}
