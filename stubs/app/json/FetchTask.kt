// Stand-in for Firebase Remote Config's settings task (setConfigSettingsAsync's callable, renamed package), which the registry does not serve.
package app.json

import java.util.concurrent.Callable

/**
 * Kind 3 applies fetch settings to a Remote Config instance. The stand-in instance fetches from
 * no server, so the timeout and interval have nothing to govern; the caller keeps the settings.
 */
class FetchTask(private val kind: Int, private val remoteConfig: V9.d_2, private val settings: Any?) : Callable<Void?> {
    override fun call(): Void? = null
}
