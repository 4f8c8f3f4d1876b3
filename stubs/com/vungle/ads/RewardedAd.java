// Stand-in for the Vungle (Liftoff) SDK (com.vungle:vungle-ads), which the registry does not serve.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Loads nothing: every load reports "no fill" to the ad listener. */
public class RewardedAd {
    private RewardedAdListener adListener;
    private String userId;

    public RewardedAd(Context context, String placementId, AdConfig adConfig) {}

    public void setAdListener(RewardedAdListener listener) { adListener = listener; }

    public void setUserId(String userId) { this.userId = userId; }

    public void load(String adMarkup) {
        final RewardedAd ad = this;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdFailedToLoad(ad, new VungleError(10001, "No fill"));
        });
    }
}
