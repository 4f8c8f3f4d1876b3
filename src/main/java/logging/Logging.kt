package logging

/** Log relay reached through [logger]. */
object Logging {
    @JvmField val logger: LogRelay = LogRelay("Logging")
}
