// Stand-in for AppLovin SDK utilities, which the registry does not serve.
package com.applovin.sdk

import android.os.Handler
import android.os.Looper

object AppLovinSdkUtils {
    /** Runs [runnable] now when on the main thread, else posts it to the main thread. */
    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            Handler(Looper.getMainLooper()).post(runnable)
        }
    }
}
