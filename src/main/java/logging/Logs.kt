package logging

/** Log relay reached through [logger] or [tree]. */
object Logs {
    @JvmField val logger: LogRelay = LogRelay("Logs")
    @JvmField val tree: LogRelay = logger
}
