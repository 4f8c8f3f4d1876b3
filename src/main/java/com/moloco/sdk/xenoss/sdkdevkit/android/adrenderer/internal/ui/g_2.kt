package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui

/**
 * Completion of the user-document write at sign-in (c_2.H): kind 4 for a user whose code was
 * empty, kind 5 for a user not found; both go on to [onDone] once the write has finished.
 */
class g_2(@JvmField val kind: Int, private val onDone: () -> Unit) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        onDone()
    }
}
