package applog

import logging.LogRelay

/** Log relay reached through [logger]. */
object LogHolder {
    @JvmField val logger: LogRelay = LogRelay("LogHolder")
}
