/*
 * Every method here hands its arguments, spread back into separate values, to the same-named
 * method of one private LogRelay. It returns whatever that method returns.
 */
package app.logging2

import logging.LogRelay

/** Log relay of the widget4 code; static for its Java callers, and the type LogProvider.instance hands out. */
object Logger2 {
    /**
     * Built once with the object and reached only through the forwarders below; it is a separate
     * relay from LogProvider's own.
     */
    private val relay = LogRelay("Logger2")

    /**
     * Names are forwarded as they stand, so a call here behaves as the relay's method of that name
     * does.
     */
    @JvmStatic fun relayFourth(vararg args: Any?) = relay.relayFourth(*args)
    @JvmStatic fun relaySecond(vararg args: Any?) = relay.relaySecond(*args)
    @JvmStatic fun relayThird(vararg args: Any?) = relay.relayThird(*args)
    @JvmStatic fun relayFifth(vararg args: Any?) = relay.relayFifth(*args)
    @JvmStatic fun relaySixth(vararg args: Any?) = relay.relaySixth(*args)
    @JvmStatic fun relayEmpty(vararg args: Any?) = relay.relayEmpty(*args)
    @JvmStatic fun debug(vararg args: Any?) = relay.debug(*args)
    @JvmStatic fun log(vararg args: Any?) = relay.log(*args)
    @JvmStatic fun logMessage(vararg args: Any?) = relay.logMessage(*args)
    @JvmStatic fun performanceMarkB(vararg args: Any?) = relay.performanceMarkB(*args)
    /**
     * Its return type is inferred from the relay's getStatus, so a caller gets that method's
     * result unchanged.
     */
    @JvmStatic fun getStatus(vararg args: Any?) = relay.getStatus(*args)
    @JvmStatic fun trace(vararg args: Any?) = relay.trace(*args)
    @JvmStatic fun error(vararg args: Any?) = relay.error(*args)
    @JvmStatic fun logError(vararg args: Any?) = relay.logError(*args)
    @JvmStatic fun logFailure(vararg args: Any?) = relay.logFailure(*args)
}
