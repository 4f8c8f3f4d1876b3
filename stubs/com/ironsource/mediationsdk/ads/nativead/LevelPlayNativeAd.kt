// Stand-in for ironSource LevelPlay native ads, which the registry does not serve.
package com.ironsource.mediationsdk.ads.nativead

/** A native ad; ads never fill, so it never holds content. */
class LevelPlayNativeAd {
    @JvmField var loaded = false

    companion object {
        /** Runs the ad's load step: there is no fill, so the ad stays unloaded. */
        @JvmStatic
        fun c(ad: LevelPlayNativeAd) {
            ad.loaded = false
        }
    }
}
