package app.ads.client

import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * A rewarded ad loaded for a screen: [callback] hears of the load or its failure, the loaded ad
 * gets [fullScreenCallback] and is kept in [holder], and [listener], when set, also hears of the
 * load.
 */
class RewardedAdsHolder(
    val callback: LoadCallback,
    val fullScreenCallback: FullScreenContentCallback,
    val holder: AdSlot,
    val listener: LoadListener?,
) {
    interface LoadCallback {
        fun onAdLoaded()

        fun onAdFailedToLoad(code: Int, message: String)
    }

    fun interface LoadListener {
        fun onAdLoaded()
    }

    /** Where the loaded ad is kept until shown. */
    class AdSlot {
        var ad: RewardedAd? = null
    }
}
