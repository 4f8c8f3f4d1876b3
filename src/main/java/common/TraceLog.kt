package common

import logging.LoggerHolder

/** Marks named points of a load in the app log, with the time since the previous mark. */
object TraceLog {
    private var last = 0L

    fun mark(label: String) {
        val now = System.currentTimeMillis()
        val since = if (last == 0L) 0L else now - last
        last = now
        LoggerHolder.logger.d("[trace] $label +${since}ms")
    }
}
