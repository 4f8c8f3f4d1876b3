package L7

import logging.LoggerHolder

/** Log relays of the app's screens: debug, info, warning, error and verbose entries handed on to the app logger. */
open class e_2 {
    companion object {
        @JvmStatic fun debug(vararg args: Any?) = LoggerHolder.logger.debug(*args)
        @JvmStatic fun info(vararg args: Any?) = LoggerHolder.logger.info(*args)
        @JvmStatic fun warn(vararg args: Any?) = LoggerHolder.logger.warn(*args)
        @JvmStatic fun error(vararg args: Any?) = LoggerHolder.logger.error(*args)
        @JvmStatic fun verbose(vararg args: Any?) = LoggerHolder.logger.verbose(*args)
    }
}
