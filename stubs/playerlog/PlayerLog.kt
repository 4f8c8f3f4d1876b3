// Stand-in for media3's Log wrapper (renamed package), which the registry does not serve under this name.
package playerlog

import android.util.Log

/** The player's log: errors go to logcat. */
object PlayerLog {
    @JvmStatic
    fun error(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }
}
