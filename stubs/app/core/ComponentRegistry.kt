// Stand-in for Firebase's app component registry (FirebaseApp.getInstance().get, renamed package), which the registry does not serve.
package app.core

import android.content.Context

/**
 * The default app's components, each made once on first request from the application context
 * (a component class takes the Context as its one constructor argument). A new application (a
 * new run of the app) gets new components.
 */
class ComponentRegistry private constructor(private val context: Context) {
    private val components = HashMap<Class<*>, Any>()

    @Synchronized
    fun <T> get(type: Class<T>): T =
        type.cast(components.getOrPut(type) { type.getConstructor(Context::class.java).newInstance(context) as Any })

    companion object {
        @Volatile
        private var instance: ComponentRegistry? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): ComponentRegistry {
            val application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
            return instance?.takeIf { it.context === application } ?: ComponentRegistry(application).also { instance = it }
        }
    }
}
