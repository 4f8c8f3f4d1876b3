/*
 * Callback contract for reporting ad loading, progress, readiness, closing, errors and rewards.
 */
package app.widget4;

public interface AdCallback {

    void onAdLoaded();

    void onAdProgress(RewardedAdManager manager);

    void onAdReady();

    void onAdClose();

    void onAdError();

    void onAdReward();
}
