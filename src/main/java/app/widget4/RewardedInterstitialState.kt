package app.widget4

import app.widget.util3.WidgetHelper
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

/**
 * Holds a loaded rewarded interstitial ad wherever a WidgetHelper is expected.
 */
data class RewardedInterstitialState(

    val ad: RewardedInterstitialAd

) : WidgetHelper() {

    override fun toString(): String = "Interstitial(ad=$ad)"
}
