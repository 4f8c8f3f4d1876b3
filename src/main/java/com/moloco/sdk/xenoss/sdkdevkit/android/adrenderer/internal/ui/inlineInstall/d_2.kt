package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall

import android.content.Context
import android.content.ServiceConnection
import com.sytenia.MainActivity

/**
 * Callback holder of several screens; [a] (and [b]) are what it was made with.
 * For MainActivity it receives the install-referrer setup result in [E]
 * (0 connected, 1 blocked, 2 unavailable, 3 connecting or closed, 4 no permission).
 */
class d_2(@JvmField val a: Any?, @JvmField val b: Any? = null) {

    /** The referrer is read once per installation; whatever the result, the client is then closed. */
    fun E(code: Int) {
        val activity = a as MainActivity
        ta.q_2.logVerbose("Install Referrer setup finished: $code")
        val client = activity.installReferrerClient ?: return
        val connection = client.a_5 as ServiceConnection?
        if (connection != null) {
            try {
                (client.c as Context).unbindService(connection)
            } catch (e: IllegalArgumentException) {
                ta.q_2.logWarn("Install Referrer service was not bound.")
            }
            client.a_5 = null
        }
        client.d = null
        client.b = 3
    }
}
