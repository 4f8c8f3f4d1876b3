package L7

import logging.LoggerHolder

/** Log relays of the app's screens: debug, info, warning, error and verbose entries handed on to the app logger. */
open class e_2 {
    companion object {
        @JvmStatic fun t(vararg args: Any?) = LoggerHolder.logger.debug(*args)
        @JvmStatic fun u(vararg args: Any?) = LoggerHolder.logger.info(*args)
        @JvmStatic fun w(vararg args: Any?) = LoggerHolder.logger.warn(*args)
        @JvmStatic fun x(vararg args: Any?) = LoggerHolder.logger.error(*args)
        @JvmStatic fun G(vararg args: Any?) = LoggerHolder.logger.verbose(*args)
    }
}
