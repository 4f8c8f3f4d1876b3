package logging

/** The app's log relay, also reached through [logger] and [tree]. */
object AppLog : LogRelay("AppLog") {
    @JvmField val logger: LogRelay = this
    @JvmField val tree: LogRelay = this
}
