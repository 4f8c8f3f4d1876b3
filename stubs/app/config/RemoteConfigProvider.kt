// Stand-in for Firebase Remote Config's component (RemoteConfigComponent, renamed package), which the registry does not serve.
package app.config

import android.content.Context

/** Hands out the app's one Remote Config instance, made on first use for [context]'s application. */
class RemoteConfigProvider(private val context: Context) {
    private var config: V9.d_2? = null

    @Synchronized
    fun defaultConfig(): V9.d_2 = config ?: V9.d_2(context.applicationContext ?: context).also { config = it }
}
