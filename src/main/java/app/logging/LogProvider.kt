package app.logging

import app.logging2.Logger2
import logging.LogRelay

/** Log relay of the widget4 code: [logger] for Kotlin callers, [instance] the static Logger2 for Java ones. */
object LogProvider : LogRelay("LogProvider") {
    @JvmField val logger: LogRelay = this
    @JvmField val instance: Logger2 = Logger2
}
