package app.widget4

/** An ad loaded ahead of its showing: RewardedState or RewardedInterstitialState. */
abstract class PreloadedAd
