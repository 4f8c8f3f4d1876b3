// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, FirebaseRemoteConfig), which the registry does not serve; it fetches the config that ships with the app (remote-config.json).
package V9

import android.content.Context
import app.defaults.DefaultsContainer
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * The Remote Config instance as the home tab reaches it: [updateHandler] keeps the listeners for
 * realtime config updates. With no config server here, the fetch reads the class-path resource
 * remote-config.json (src/main/resources, an object of key -> string value) and no update ever
 * arrives.
 */
class d_2(val context: Context) {
    val updateHandler = UpdateHandler()

    /** Values by key that win over the active config's. */
    val values: MutableMap<String, String> = LinkedHashMap()

    /** Where fetches run, off the main thread. */
    val fetchExecutor: Executor = Executors.newSingleThreadExecutor()

    /** Where the caches' work runs. */
    val executor: Executor = fetchExecutor

    /** The in-app defaults (the defaults XML), the last fetched config and the active config. */
    val defaultsCache = ConfigCache()
    val fetchedConfigsCache = ConfigCache()
    val activatedConfigsCache = ConfigCache()

    /** Fetch and activate: the first fetch reads remote-config.json into the fetched config. */
    fun fetchAndActivate(): Task<Boolean> {
        if (fetchedConfigsCache.current == null) {
            val text = d_2::class.java.classLoader?.getResourceAsStream("remote-config.json")?.bufferedReader()?.use { it.readText() }
            if (text != null) fetchedConfigsCache.put(DefaultsContainer(JSONObject(text)))
        }
        return activate()
    }

    /** Makes the fetched config the active one; false when nothing new was fetched. */
    fun activate(): Task<Boolean> {
        val fetched = fetchedConfigsCache.current ?: return Tasks.forResult(false)
        if (fetched === activatedConfigsCache.current) return Tasks.forResult(false)
        activatedConfigsCache.put(fetched)
        return Tasks.forResult(true)
    }

    /**
     * The value of [key]: a value put in [values], else the active config's, else the in-app
     * default, else "" (Remote Config's default string).
     */
    fun getString(key: String): String = values[key]
        ?: activatedConfigsCache.current?.getString(key)
        ?: defaultsCache.current?.getString(key)
        ?: ""

    /** The fetch state: 0 (no fetch yet) until a config was fetched, then -1 (success). */
    fun info(): Info = Info(if (fetchedConfigsCache.current == null) 0 else -1)

    class Info(val status: Int)

    /** Holds one config set; put answers the set once stored. */
    class ConfigCache {
        @Volatile
        var current: DefaultsContainer? = null
            private set

        fun put(container: DefaultsContainer): Task<DefaultsContainer> {
            current = container
            return Tasks.forResult(container)
        }

        fun get(): Task<DefaultsContainer?> = Tasks.forResult(current)
    }

    /** Realtime update listening: the registered listeners, and the start of listening. */
    class UpdateHandler {
        val listeners: MutableSet<Any> = LinkedHashSet()

        /** Starts listening for updates; there is no server to listen to, so nothing is opened. */
        fun startListening() {}
    }
}
