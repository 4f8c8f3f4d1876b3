package vungle

import com.google.android.gms.ads.AdError

/**
 * Told once whether the Vungle SDK started, by VungleInitializer.
 */
interface VungleInitCallback {
    fun onInitializeSuccess()

    fun onInitializeError(error: AdError)
}
