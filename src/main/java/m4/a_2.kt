package m4

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.d_2
import h7.o_2
import k7.c_2

/**
 * Connection to the install-referrer service: once bound the client holds the service and is
 * connected (state 2), and [listener] is told 0; when the service goes away the client is back
 * at state 0.
 */
class a_2(private val client: o_2, private val listener: d_2) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder) {
        ta.q_2.logVerbose("Install Referrer service connected.")
        client.d = c_2(service)
        client.b = 2
        listener.E(0)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        ta.q_2.logWarn("Install Referrer service disconnected.")
        client.d = null
        client.b = 0
    }
}
