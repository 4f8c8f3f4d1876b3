// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.util

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.config.RemoteConfigProvider
import app.core.ComponentRegistry
import app.defaults.DefaultsContainer
import app.json.FetchTask
import app.remoteconfig.RemoteConfigManager
import app.settings.FetchSettings
import app.task.TaskContinuation
import com.google.android.gms.tasks.Tasks
import com.google.firebase.concurrent.FirebaseExecutors
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParserException

object AppUtils {

    /**
     * Setup runs only while RemoteConfigManager.instance is null. It fills in fresh fields, sets
     * the provider's default config, applies fetch settings and starts a fetch. It then loads
     * defaults from an XML resource into the defaults cache and records the info status in flags.
     * Every later call skips all of this and returns the same object.
     */
    @JvmStatic
    fun getInstance(): RemoteConfigManager {
        if (RemoteConfigManager.instance == null) {
            // apply sets the fields before the object is stored in the static instance field.
            RemoteConfigManager.instance = RemoteConfigManager().apply {
                listeners = Handler(Looper.getMainLooper())
                fileSystemDir = AtomicBoolean(false)
                flags = AtomicBoolean(false)
                executor = Any()
                random = ArrayList()
            }
            // The static field is read again so the rest of setup works on a non-null local value.
            val instance = RemoteConfigManager.instance
            if (instance != null) {
                instance.target = (ComponentRegistry.getInstance()
                    .get(RemoteConfigProvider::class.java) as RemoteConfigProvider).defaultConfig()
                // The builder's interval is validated and then copied, along with the timeout,
                // into a fresh FetchSettings that becomes configSetting; 900 passes the
                // non-negative check.
                val settingsBuilder = FetchSettings(1)
                val minimumFetchInterval = 900L
                if (minimumFetchInterval < 0L) {
                    throw IllegalArgumentException(
                        "Minimum interval between fetches has to be a non-negative number. " +
                            minimumFetchInterval + " is an invalid argument"
                    )
                }
                settingsBuilder.minimumFetchInterval = minimumFetchInterval
                val settings = FetchSettings()
                settings.fetchTimeout = settingsBuilder.fetchTimeout
                settings.minimumFetchInterval = settingsBuilder.minimumFetchInterval
                instance.configSetting = settings
                val remoteConfig = instance.firebaseRemoteConfig
                // The fetch is queued on the remote config's fetch executor and its Task is not
                // kept, so getInstance returns without waiting for it.
                Tasks.call(remoteConfig.fetchExecutor, FetchTask(3, remoteConfig, instance.configSetting))
                val cacheNamespace = instance.firebaseRemoteConfig
                val context = cacheNamespace.context
                // Collects key-to-value text pairs from the defaults XML; a later entry with the
                // same key overwrites an earlier one.
                val hashMap = HashMap<String, String>()

                // Read the key/value entries of the defaults XML resource
                try {
                    val resources = context.resources
                    // With no resources, the map stays empty and an empty JSON object is still
                    // stored in the defaults cache below.
                    if (resources == null) {
                        Log.e(
                            "FirebaseRemoteConfig",
                            "Could not find the resources of the current context while trying to set defaults from an XML."
                        )
                    } else {
                        val xmlResourceParser = resources.getXml(2132213773)
                        var eventType = xmlResourceParser.eventType
                        var parentTag: String? = null
                        var key: String? = null
                        var value: String? = null

                        // The loop runs until END_DOCUMENT (1). START_TAG (2) records the tag
                        // name, END_TAG (3) of an entry commits the pending pair, and TEXT (4)
                        // fills the key or the value depending on the enclosing tag.
                        while (eventType != 1) {
                            if (eventType == 2) {
                                parentTag = xmlResourceParser.name
                            } else if (eventType == 3) {
                                if (xmlResourceParser.name == "entry") {
                                    // An entry missing either its key or its value is skipped with
                                    // a warning; both are then reset so nothing carries into the
                                    // next entry.
                                    if (key != null && value != null) {
                                        hashMap[key] = value
                                    } else {
                                        Log.w(
                                            "FirebaseRemoteConfig",
                                            "An entry in the defaults XML has an invalid key and/or value tag."
                                        )
                                    }
                                    key = null
                                    value = null
                                }

                                // Clearing on every end tag means text after a closing tag is
                                // ignored rather than warned about.
                                parentTag = null
                            } else if (eventType == 4 && parentTag != null) {

                                when (parentTag) {
                                    "key" -> key = xmlResourceParser.text
                                    "value" -> value = xmlResourceParser.text
                                    else -> Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.")
                                }
                            }
                            eventType = xmlResourceParser.next()
                        }
                    }

                } catch (e: XmlPullParserException) {
                    Log.e(
                        "FirebaseRemoteConfig",
                        "Encountered an error while parsing the defaults XML file.",
                        e
                    )
                } catch (e: IOException) {
                    Log.e(
                        "FirebaseRemoteConfig",
                        "Encountered an error while parsing the defaults XML file.",
                        e
                    )
                }
                // This is null when the map cannot be turned into JSON, which leaves the defaults
                // cache untouched.
                val configDefaultsForFirebase =
                    try {
                        DefaultsContainer.newBuilder().let {
                            it.configsJson = JSONObject(hashMap)
                            it.build()
                        }
                    } catch (e: JSONException) {
                        Log.e(
                            "FirebaseRemoteConfig",
                            "The provided defaults map could not be processed.",
                            e
                        )
                        Tasks.forResult<Void>(null)
                        null
                    }

                if (configDefaultsForFirebase != null) {
                    // The put is asynchronous, and the continuation runs on whichever thread
                    // completes it.
                    cacheNamespace.defaultsCache
                        .put(configDefaultsForFirebase)
                        .onSuccessTask(FirebaseExecutors.directExecutor(), TaskContinuation(4))
                }

                // flags becomes true whenever the info status is non-zero.
                instance.flags.set(instance.firebaseRemoteConfig.info().status != 0)
            }
        }
        // The value is non-null here once the first call has stored an instance.
        return RemoteConfigManager.instance as RemoteConfigManager
    }
}
