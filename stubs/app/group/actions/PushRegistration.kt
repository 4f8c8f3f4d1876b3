// Stand-in for a Firebase Instance ID / Messaging internal, which the registry does not serve.
package app.group.actions

import android.content.Context
import android.net.ConnectivityManager

/**
 * The push token sync task that waits for connectivity. owner is the messaging instance it syncs
 * for; without the push service there is no token to refresh, so running it does nothing.
 */
class PushRegistration(val owner: Any?, private val context: Context) : Runnable {
    fun getContext(): Context = context

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    override fun run() {
    }
}
