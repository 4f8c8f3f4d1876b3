/*
 * PreloadedAd variant that wraps a loaded RewardedAd; toString labels it "Reward".
 */
package app.widget4

import com.google.android.gms.ads.rewarded.RewardedAd

data class RewardedState(

    val ad: RewardedAd

) : PreloadedAd() {

    override fun toString(): String = "Reward(ad=$ad)"
}
