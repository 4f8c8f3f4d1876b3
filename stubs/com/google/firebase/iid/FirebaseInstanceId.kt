// Stand-in for a Firebase Instance ID / Messaging internal, which the registry does not serve.
package com.google.firebase.iid

import android.os.Handler
import android.os.Looper

/** Schedules the push token sync tasks. */
object FirebaseInstanceId {
    /** Runs task after delaySeconds on the main thread. */
    @JvmStatic
    fun d(task: Runnable, delaySeconds: Long) {
        Handler(Looper.getMainLooper()).postDelayed(task, delaySeconds * 1000L)
    }
}
