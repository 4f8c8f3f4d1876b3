package app.startup

/** Told when an app open ad flow is over: shown and dismissed, failed, or skipped. */
interface DismissHandler {
    fun onShowAdComplete()
}
