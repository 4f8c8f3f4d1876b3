// Stand-in for Volley's Volley.newRequestQueue, which the registry does not serve.
package app.net

import android.content.Context
import app.request.NetworkQueue

object QueueFactory {
    @JvmStatic
    fun createQueue(context: Context): NetworkQueue = NetworkQueue()
}
