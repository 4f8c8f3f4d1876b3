package ta

import android.util.Log

/** Log lines of the install-referrer client: logVerbose for progress, logWarn for failures. */
object q_2 {
    private const val TAG = "InstallReferrerClient"

    @JvmStatic
    fun logVerbose(message: String) {
        Log.v(TAG, message)
    }

    @JvmStatic
    fun logWarn(message: String) {
        Log.w(TAG, message)
    }
}
