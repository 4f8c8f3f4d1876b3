// Stand-in for the Vungle adapter of Google Mobile Ads mediation (com.google.ads.mediation:vungle), which the registry does not serve.
package com.google.ads.mediation.vungle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.vungle.ads.AdConfig;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleError;

/** The state of one rewarded load; a failed load goes to the load callback as an AdError. */
public class VungleMediationAdapter implements RewardedAdListener {
    public static final String TAG = "VungleMediationAdapter";
    private static final String VUNGLE_SDK_ERROR_DOMAIN = "com.vungle.ads";

    public AdConfig adConfig = new AdConfig();
    public RewardedAd rewardedAd;
    public String userId;
    public MediationAdLoadCallback<Object, Object> mediationAdLoadCallback;

    public static AdError getAdError(VungleError error) {
        return new AdError(error.getCode(), error.getErrorMessage(), VUNGLE_SDK_ERROR_DOMAIN);
    }

    @Override
    public void onAdFailedToLoad(RewardedAd ad, VungleError adError) {
        mediationAdLoadCallback.onFailure(getAdError(adError));
    }
}
