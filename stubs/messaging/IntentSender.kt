// Stand-in for Firebase Messaging's internal wakeful-intent holder, which the registry's artifact keeps package-private.
package messaging

import android.content.Intent

/** Completes a wakeful intent once its handling task finished; no wake lock is held here, so nothing stays to release. */
object IntentSender {
    @JvmStatic
    fun dispatch(intent: Intent) {
    }
}
