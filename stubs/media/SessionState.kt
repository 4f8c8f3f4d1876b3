// Stand-in for a media session's state updater (renamed package), which the registry does not serve under this name.
package media

/** State of the session that is brought up to date on request. */
fun interface SessionState {
    fun update(force: Boolean)
}
