package app.util

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.config.RemoteConfigProvider
import app.core.ComponentRegistry
import app.defaults.DefaultsContainer
import app.executor.ImmediateExecutor
import app.http.BufferedResponse
import app.http.StreamingResponse
import app.json.FetchTask
import app.log.RequestLog
import app.reflect.SuppressedMethodHolder
import app.remoteconfig.RemoteConfigManager
import app.sdk.SdkVersionHolder
import app.settings.FetchSettings
import app.state.StoreKey
import app.state.ValueStore
import app.task.TaskContinuation
import com.google.android.gms.tasks.Tasks
import io.ktor.utils.io.readRemaining
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.io.readByteArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParserException

object AppUtils {

    @JvmStatic
    fun Throwable.addSuppressedSafely(exception: Throwable) {
        // Throwable.addSuppressed throws IllegalArgumentException when given itself, so
        // self-suppression is skipped.
        if (this !== exception) {
            // Below API 19 the suppressed exception is added through reflection
            val suppressed = SdkVersionHolder.sdkVersion
            // A null SDK version takes the direct addSuppressed path. Below 19 the reflective
            // method is used, and if it is null nothing is recorded.
            if (suppressed != null && suppressed.toInt() < 19) {
                val addSuppressed = SuppressedMethodHolder.addSuppressedMethod
                addSuppressed?.invoke(this, exception)
            } else {
                addSuppressed(exception)
            }
        }
    }

    @JvmStatic
    fun ValueStore.getValue(key: StoreKey): Any? {
        return valueMap[key]
    }

    @JvmStatic
    fun parseCharset(headers: Map<String, String>?): String {
        if (headers != null) {
            val contentType = headers["Content-Type"]
            if (contentType != null) {
                // The first segment is the media type, so the search starts at index 1. For
                // example, "text/html; charset=UTF-8" yields "UTF-8".
                val params = contentType.split(";").dropLastWhile { it.isEmpty() }
                for (i in 1 until params.size) {
                    // Only an exact two-part, lower-case "charset=value" matches. "charset="
                    // splits to one part and is skipped.
                    val pair = params[i].trim { it <= ' ' }.split("=").dropLastWhile { it.isEmpty() }
                    if (pair.size == 2 && pair[0] == "charset") {
                        return pair[1]
                    }
                }
            }
        }
        // Used when headers, Content-Type or a charset parameter is missing.
        return "ISO-8859-1"
    }
    /**
     * Returns the time from a http date or 0 if unable to parse the date.
     */
    @JvmStatic
    fun parseHttpDate(dateStr: String?): Long {
        return try {
            // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
            // For example, "Sun, 06 Nov 1994 08:49:37 GMT" gives 784111777000.
            val format: DateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
            format.timeZone = TimeZone.getTimeZone("GMT")
            format.parse(dateStr)!!.time
        } catch (e: ParseException) {
            // "0" and "-1" are logged at debug level only; every other unparsable value is logged
            // as an error with the exception.
            if (dateStr == "0" || dateStr == "-1") {
                RequestLog.debug(
                    "Unable to parse dateStr: %s, falling back to 0",
                    dateStr
                )
            } else {
                Log.e(
                    "Volley",
                    RequestLog.buildMessage(
                        "Unable to parse dateStr: %s, falling back to 0",
                        dateStr
                    ),
                    e
                )
            }
            // The result is also 0 for the epoch itself, so callers cannot tell a failure from it.
            0L
        }
    }

    @JvmStatic
    fun getInstance(): RemoteConfigManager {
        // The instance is built once; later calls return the stored one.
        if (RemoteConfigManager.instance == null) {
            RemoteConfigManager.instance = RemoteConfigManager().apply {
                listeners = Handler(Looper.getMainLooper())
                fileSystemDir = AtomicBoolean(false)
                flags = AtomicBoolean(false)
                executor = Any()
                random = ArrayList()
            }
            val instance = RemoteConfigManager.instance
            if (instance != null) {
                instance.target = (ComponentRegistry.getInstance()
                    .get(RemoteConfigProvider::class.java) as RemoteConfigProvider).defaultConfig()
                val settingsBuilder = FetchSettings(1)
                val minimumFetchInterval = 900L
                // The interval must be non-negative; a negative constant throws
                // IllegalArgumentException before any settings are stored.
                if (minimumFetchInterval < 0L) {
                    throw IllegalArgumentException(
                        "Minimum interval between fetches has to be a non-negative number. " +
                            minimumFetchInterval + " is an invalid argument"
                    )
                }
                settingsBuilder.minimumFetchInterval = minimumFetchInterval
                // Only the timeout and interval are copied into a fresh FetchSettings, which
                // becomes configSetting.
                val settings = FetchSettings()
                settings.fetchTimeout = settingsBuilder.fetchTimeout
                settings.minimumFetchInterval = settingsBuilder.minimumFetchInterval
                instance.configSetting = settings
                val remoteConfig = instance.firebaseRemoteConfig
                // The fetch is queued on fetchExecutor and not awaited, so it runs alongside the
                // defaults loading below.
                Tasks.call(remoteConfig.fetchExecutor, FetchTask(3, remoteConfig, instance.configSetting))
                val cacheNamespace = instance.firebaseRemoteConfig
                val context = cacheNamespace.context
                val hashMap = HashMap<String, String>()

                // Read the key/value entries of the defaults XML resource
                try {
                    val resources = context.resources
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

                        // These are the XmlPullParser event codes: 1 END_DOCUMENT, 2 START_TAG, 3
                        // END_TAG, 4 TEXT.
                        while (eventType != 1) {
                            if (eventType == 2) {
                                parentTag = xmlResourceParser.name
                            } else if (eventType == 3) {
                                if (xmlResourceParser.name == "entry") {
                                    // An entry missing its key or value is dropped with a warning.
                                    // A repeated key overwrites the earlier value.
                                    if (key != null && value != null) {
                                        hashMap[key] = value
                                    } else {
                                        Log.w(
                                            "FirebaseRemoteConfig",
                                            "An entry in the defaults XML has an invalid key and/or value tag."
                                        )
                                    }
                                    // The pair is cleared per entry so values never carry over
                                    // into the next one.
                                    key = null
                                    value = null
                                }

                                // Clearing on every end tag keeps whitespace text between tags
                                // from being taken as a key or value.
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
                    // Entries read before the error stay in hashMap and are still applied below.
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

                // Defaults go into the cache only when the JSON could be built.
                if (configDefaultsForFirebase != null) {
                    cacheNamespace.defaultsCache
                        .put(configDefaultsForFirebase)
                        .onSuccessTask(ImmediateExecutor.INSTANCE, TaskContinuation(4))
                }

                // flags becomes true when the info status is non-zero.
                instance.flags.set(instance.firebaseRemoteConfig.info().status != 0)
            }
        }
        return RemoteConfigManager.instance as RemoteConfigManager
    }

    @JvmStatic
    suspend fun readResponseBody(response: StreamingResponse): BufferedResponse {
        // The whole body is read into memory before the buffered response is built.
        val packet = response.body().channel().readRemaining()
        return BufferedResponse(
            response.status, response.headers(), response.body(), packet.readByteArray()
        )
    }


    @JvmStatic
    fun Throwable.stackTraceToString(): String {
        val output = StringWriter()
        val printWriter = PrintWriter(output)
        // Flushing pushes buffered writer output into the StringWriter before it is read.
        printStackTrace(printWriter)
        printWriter.flush()
        return output.toString()
    }
}
