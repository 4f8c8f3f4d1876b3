package ta

import android.util.Log

/** Log lines of the install-referrer client: V for progress, W for failures. */
object q_2 {
    private const val TAG = "InstallReferrerClient"

    @JvmStatic
    fun V(message: String) {
        Log.v(TAG, message)
    }

    @JvmStatic
    fun W(message: String) {
        Log.w(TAG, message)
    }
}
