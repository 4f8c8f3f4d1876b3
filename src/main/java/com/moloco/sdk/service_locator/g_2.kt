package com.moloco.sdk.service_locator

/**
 * The app's shared no-argument callbacks by [kind]; kind 17 is the empty completion handed where
 * nothing follows (the consent callback, the rename dialog's completion).
 */
class g_2(@JvmField val kind: Int) : () -> Unit {
    override fun invoke() {
    }
}
