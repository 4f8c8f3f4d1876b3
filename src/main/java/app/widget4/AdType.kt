package app.widget4

/**
 * The kind of full-screen ad a request loads. RewardedAdManager loads ordinals 0 and 1 as a
 * RewardedAd and 2 as a RewardedInterstitialAd.
 */
enum class AdType {
    INTERSTITIAL,
    REWARDED,
    REWARDED_INTERSTITIAL,
}
