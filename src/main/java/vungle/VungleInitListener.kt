/*
 * Receives the result of Vungle SDK initialization for one placement. On success it creates a
 * RewardedAd on the adapter, sets the adapter as its listener, applies a non-empty user ID and
 * starts loading. On failure it logs the error and passes it to the adapter's load callback.
 */
package vungle

import android.content.Context
import android.util.Log
import com.google.ads.mediation.vungle.VungleMediationAdapter
import com.google.android.gms.ads.AdError
import com.vungle.ads.RewardedAd

class VungleInitListener(
    val adapter: VungleMediationAdapter,
    val context: Context,
    val placementId: String
) : VungleInitCallback {

    override fun onInitializeSuccess() {
        val adConfig = adapter.adConfig
        adapter.rewardedAd = RewardedAd(context, placementId, adConfig)
        adapter.rewardedAd.setAdListener(adapter)
        if (!adapter.userId.isNullOrEmpty()) {
            adapter.rewardedAd.setUserId(adapter.userId)
        }
        adapter.rewardedAd.load(null)
    }

    override fun onInitializeError(error: AdError) {
        Log.w(VungleMediationAdapter.TAG, error.toString())
        adapter.mediationAdLoadCallback.onFailure(error)
    }

}
