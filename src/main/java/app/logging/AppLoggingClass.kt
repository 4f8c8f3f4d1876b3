package app.logging

import callbacks.ResultCallback
import logging.LoggerHolder

/** A completion that only logs the result it is given; kind says which caller it serves. */
class AppLoggingClass(val kind: Int) : ResultCallback {
    override fun invoke(value: Any?): Any? {
        LoggerHolder.logger.debug("completion $kind", value)
        return Unit
    }
}
