package app.debug

import android.util.Log

/** Writes one line to the log under the given tag (StaticHelpers' persist helpers). */
object Log2 {
    @JvmStatic
    fun write(tag: String, message: String) {
        Log.d(tag, message)
    }
}
