/*
 * PreloadedAd variant that wraps a loaded rewarded-interstitial ad; toString labels it
 * "Interstitial".
 */
package app.widget4

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

data class RewardedInterstitialState(

    val ad: RewardedInterstitialAd

) : PreloadedAd() {

    override fun toString(): String = "Interstitial(ad=$ad)"
}
