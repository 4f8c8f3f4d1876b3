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
        val adConfig = VungleMediationAdapter.a(adapter)
        VungleMediationAdapter.f(adapter, RewardedAd(context, placementId, adConfig))
        VungleMediationAdapter.c(adapter).setAdListener(adapter)
        // A user id is set only when a non-empty one exists.
        if (!VungleMediationAdapter.d(adapter).isNullOrEmpty()) {
            VungleMediationAdapter.c(adapter).setUserId(VungleMediationAdapter.d(adapter))
        }
        // The ad loads only after the SDK reports success; on failure the error is logged and
        // passed to b(adapter) instead.
        VungleMediationAdapter.c(adapter).load(null)
    }

    override fun onInitializeError(error: AdError) {
        Log.w(VungleMediationAdapter.TAG, error.toString())
        VungleMediationAdapter.b(adapter).onFailure(error)
    }

}
