package rewards

import app.detail.handlers.DetailRecordCallback
import app.detail.handlers.TaskCoroutine
import app.widget4.AdCallback
import app.widget4.RewardedAdManager
import com.sytenia.ui.detail.DetailActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Rewarded-ad events of the template detail screen: once the ad was watched, the template is
 * fetched again into DetailRecordCallback [kind] (9 runs the set flow).
 */
class RewardHandler(private val activity: DetailActivity, private val kind: Int) : AdCallback {

    override fun onAdLoaded() {}

    override fun onAdProgress(manager: RewardedAdManager) {
        CoroutineScope(Dispatchers.Main).launch(block = TaskCoroutine(manager))
    }

    override fun onAdReady() {}

    override fun onAdClose() {}

    override fun onAdError() {}

    override fun onAdReward() {
        DetailActivity.fetchTemplate(activity, DetailRecordCallback(activity, kind))
    }
}
