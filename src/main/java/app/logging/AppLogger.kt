package app.logging

import logging.LogRelay

/** The app's logger, also reached through [log], [logger] and [tree]. */
object AppLogger : LogRelay("AppLogger") {
    @JvmField val log: LogRelay = this
    @JvmField val logger: LogRelay = this
    @JvmField val tree: LogRelay = this
}
