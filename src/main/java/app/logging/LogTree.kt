/*
 * Each static method hands its arguments, spread back into separate values, to the same-named
 * method of one private LogRelay and returns what that method returns.
 */
package app.logging

import logging.LogRelay

/** Log relay with static entry points for its Java callers. */
object LogTree {
    /**
     * Created once with the object; every entry point below goes through this one relay.
     */
    private val relay = LogRelay("LogTree")

    /**
     * The spread operator passes the vararg array on as separate arguments, not as one nested
     * array.
     */
    @JvmStatic fun debug(vararg args: Any?) = relay.debug(*args)
    @JvmStatic fun log(vararg args: Any?) = relay.log(*args)
    @JvmStatic fun logLine(vararg args: Any?) = relay.logLine(*args)
    @JvmStatic fun logArgs(vararg args: Any?) = relay.logArgs(*args)
    @JvmStatic fun w(vararg args: Any?) = relay.w(*args)
    @JvmStatic fun warn(vararg args: Any?) = relay.warn(*args)
    @JvmStatic fun logWarning(vararg args: Any?) = relay.logWarning(*args)
    @JvmStatic fun error(vararg args: Any?) = relay.error(*args)
    @JvmStatic fun logError(vararg args: Any?) = relay.logError(*args)
}
