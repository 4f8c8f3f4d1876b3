// Stand-in for a media session's refresh task (renamed package), which the registry does not serve under this name.
package media

/** Something the session refreshes on request. */
fun interface SessionRefresher {
    fun refresh()
}
