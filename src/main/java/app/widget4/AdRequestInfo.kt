package app.widget4

/**
 * Which ad a request is for: interstitial or rewarded, by ads tier (first day, main, us, high,
 * middle, low). getAdUnitId maps each to its unit id by ordinal.
 */
@Suppress("EnumEntryName")
enum class AdRequestInfo {
    interstitial_day1,
    interstitial_main,
    interstitial_us,
    interstitial_high,
    interstitial_middle,
    interstitial_low,
    reward_day1,
    reward_main,
    reward_us,
    reward_high,
    reward_middle,
    reward_low;

    /** Interstitial requests load a rewarded interstitial, reward requests a rewarded ad. */
    val adType: AdType
        get() = if (name.startsWith("interstitial_")) AdType.REWARDED_INTERSTITIAL else AdType.REWARDED
}
