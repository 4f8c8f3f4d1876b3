package q8

import android.content.Context
import android.widget.Toast
import logging.LoggerHolder

/** Text and message helpers of the app. */
object b_2 {
    /** The app string [resId] (from the application context). */
    @JvmStatic
    fun getString(resId: Int): String = android.support.v4.media.session.b_2.appContext().getString(resId)

    /** Shows [message] as a short toast. */
    @JvmStatic
    fun showToast(context: Context, message: CharSequence) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** Logs [message] at debug level. */
    @JvmStatic
    fun logDebug(message: String) = LoggerHolder.logger.debug(message)
}
