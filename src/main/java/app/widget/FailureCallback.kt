/*
 * Adapts a task failure listener to a ResultCallback. On failure it logs and passes the callback
 * either null or false, depending on kind, so callers get a result whichever way the task ends.
 */
package app.widget

import callbacks.ResultCallback
import logging.Logger
import logging.AppLog
import com.google.android.gms.tasks.OnFailureListener

/**
 * The exception itself is never forwarded; callers only see the null or false value.
 */
class FailureCallback : OnFailureListener {
    val kind: Int
    val callback: ResultCallback

    constructor(kind: Int, callback: ResultCallback) {
        this.kind = kind
        this.callback = callback
    }

    constructor(kind: Int, callback: ResultCallback, tag: String) {
        this.kind = 0
        this.callback = callback
    }

    override fun onFailure(exception: Exception) {
        // Kinds 1 and 6, and any value outside 0..7, report false. Kinds 0, 2, 3, 4, 5 and 7
        // report null, and only 7 also emits a trace.
        when (kind) {
            0 -> {
                AppLog.logger.debug()
                callback.invoke(null)
            }

            1 -> {
                AppLog.logger.debug()
                callback.invoke(false)
            }

            2 -> {
                AppLog.logger.debug()
                callback.invoke(null)
            }

            3 -> {
                AppLog.logger.debug()
                callback.invoke(null)
            }

            4 -> {
                AppLog.logger.debug()
                callback.invoke(null)
            }

            5 -> {
                AppLog.logger.debug()
                callback.invoke(null)
            }

            6 -> {
                AppLog.logger.debug()
                callback.invoke(false)
            }

            7 -> {
                AppLog.logger.debug()
                Logger.trace()
                callback.invoke(null)
            }

            else -> {
                AppLog.logger.debug()
                callback.invoke(false)
            }
        }
    }
}
