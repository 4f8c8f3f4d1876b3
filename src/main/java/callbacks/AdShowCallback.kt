package callbacks

import app.startup.DismissHandler

/**
 * Kind 22: told when the app-open ad requested by the settings' debug "App Open Ad" switch is
 * over (shown and closed, failed or skipped); the settings screen simply stays, so nothing follows.
 */
class AdShowCallback(private val kind: Int) : DismissHandler {
    override fun onShowAdComplete() {}
}
