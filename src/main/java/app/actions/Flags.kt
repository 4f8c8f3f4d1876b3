package app.actions

/**
 * Set when the app sends the user to a system settings screen to allow widgets, so that the
 * set-widget dialog shows once the user comes back.
 */
object Flags {
    @JvmField var enabled: Boolean = false
}
