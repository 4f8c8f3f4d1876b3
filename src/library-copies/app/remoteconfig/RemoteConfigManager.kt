// Moved from src/main/java/app/remoteconfig/RemoteConfigManager.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.remoteconfig

// first commit lines 4-7
import Td.k
import V9.f_2
import android.content.Intent
import android.net.Uri

// first commit lines 20-27
import com.moloco.sdk.acm.h_2
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.service_locator.j_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.C0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.d_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.i_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.o_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.p_2

// first commit lines 33-42
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.util.Collections
import java.util.Random
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

// first commit lines 44-47
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONException
import org.json.JSONObject

// first commit lines 113-129
    constructor(
        installer: p_2,
        bundleId: String?,
        bundleExtractor: d_2,
        installConfig: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.c_2?,
        autoInlineConfig: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.b_2?,
        metricRecorder: com.moloco.sdk.acm.recorder.b_2?
    ) {
        second = installer
        first = bundleId
        third = bundleExtractor
        fourth = installConfig
        fifth = autoInlineConfig
        sixth = metricRecorder
        // The flag starts false for every new instance.
        seventh = AtomicBoolean(false)
    }

// first commit lines 189-400
        /**
         * Sync creation of the directories.
         *
         * @param file to create/fix
         */
        @JvmStatic
        @Synchronized
        fun ensureDirectory(file: File) {
            // A plain file at the path is deleted so the directory can take its place. An existing
            // directory is left untouched.
            if (file.exists()) {
                if (!file.isDirectory) {
                    val msg =
                        "Unexpected non-directory file: $file; deleting file and creating new directory."
                    if (Log.isLoggable(
                            "FirebaseCrashlytics",
                            Log.DEBUG
                        )
                    ) {
                        Log.d("FirebaseCrashlytics", msg, null)
                    }
                    file.delete()
                } else {
                    // Do nothing, dir exists already
                    return
                }
            }
            // A failed mkdirs is only logged; callers get no signal and must not assume the
            // directory exists.
            if (!file.mkdirs()) {
                Log.e(
                    "FirebaseCrashlytics",
                    "Could not create Crashlytics-specific directory: $file",
                    null
                )
            }
        }

        @JvmStatic
        fun deleteRecursively(fileOrDirectory: File): Boolean {
            // listFiles returns null for a plain file or on an I/O error, so such entries are
            // deleted directly. The result reports only whether the top entry itself was removed.
            val fileList = fileOrDirectory.listFiles()
            if (fileList != null) {
                for (file in fileList) {
                    deleteRecursively(file)
                }
            }
            return fileOrDirectory.delete()
        }

        @JvmStatic
        fun asList(os: Array<Any?>?): List<Any?> {
            // A null array gives an empty immutable list; otherwise the list is a fixed-size view
            // backed by the array.
            return if (os == null) Collections.emptyList() else os.asList()
        }
    }

    fun launchInlineInstall(linkHandler: C0_2, url: String?, onResult: l) {
        val matcher = (third as d_2).a as k
        val configuredBundleId = first as String?
        // The configured bundle id wins when it is valid; otherwise it is read from the store URL.
        val bundleId = configuredBundleId.takeIf { it != null && matcher.b(it) }
            ?: url?.let {
                try {
                    val uri = Uri.parse(it)
                    when {
                        uri.scheme?.lowercase() == "market" -> uri.getQueryParameter("id")
                        uri.host?.lowercase()?.contains("play.google.com", false) == true -> uri.getQueryParameter("id")
                        else -> null
                    }
                } catch (e: Exception) {
                    MolocoLogger.error("BundleExtractor", "Failed to parse URL for bundle ID", e)
                    null
                }
            }
        // The referrer comes from the same two URL shapes; a parse failure is logged and leaves it
        // null.
        val referrer = url?.let {
            try {
                val uri = Uri.parse(it)
                when {
                    uri.scheme?.lowercase() == "market" -> uri.getQueryParameter("referrer")
                    uri.host?.lowercase()?.contains("play.google.com", false) == true -> uri.getQueryParameter("referrer")
                    else -> null
                }
            } catch (e: Exception) {
                MolocoLogger.error("BundleExtractor", "Failed to parse URL for referrer", e)
                null
            }
        }

        val a3 = i_2.a
        val currentBundleId = bundleId
        // Checked again because an id taken from the URL has not yet passed the matcher.
        if (currentBundleId != null && matcher.b(currentBundleId)) {
            val installer = second as p_2
            val onOutcome = Jc.c_2(1, onResult)
            val scope = installer.c
            installer.b()
            val intentFactory = installer.f
            val appContext = installer.a
            val packageName = appContext.packageName
            val intent = intentFactory.invoke(currentBundleId, referrer, packageName) as Intent
            val intentResolver = installer.g
            val packageManager = appContext.packageManager
            // When no activity can handle the install intent, the store URL is opened instead.
            // With a null URL, nothing opens and onResult is never called.
            if (!(intentResolver.invoke(packageManager, intent) as Boolean)) {
                if (url != null) {
                    MolocoLogger.info("InlineInstallLauncher", "Cannot resolve app install intent")
                    MolocoLogger.info("InlineInstallLauncher", "inline_install_fallback")
                    linkHandler.a(url)
                    onResult.invoke(a3)
                }
                return
            }
            // Both jobs start before the intent is launched, and installer.h keeps them with the
            // outcome callback.
            val firstJob = Wd.F_2.launch(
                scope,
                null,
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.n_2(installer, null),
                3
            )
            val secondJob = Wd.F_2.launch(scope, null, o_2(installer, null), 3)
            installer.h = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.m_2(
                onOutcome,
                secondJob,
                firstJob
            )
            installer.b.a(intent)
            return
        }

        // Reached whenever no valid bundle id exists. An empty or null URL ends here without
        // calling onResult.
        MolocoLogger.warn("InlineInstallLauncher", "Store URL found but bundle extraction/validation failed: $url")
        url?.takeIf { it.isNotEmpty() }?.let {
            linkHandler.a(it)
            onResult.invoke(a3)
        }
    }

    fun handleAutoInline(url: String?, linkHandler: C0_2) {
        val metricRecorder = sixth as com.moloco.sdk.acm.recorder.b_2?
        val decision = fifth as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.b_2?
        if (decision != null && decision.a) {
            if (metricRecorder != null) {
                val startedEvent = h_2("store_launch_started")
                startedEvent.a("step", "auto_inline")
                (metricRecorder as com.moloco.sdk.acm.recorder.c_2).a(startedEvent)
            }

            launchInlineInstall(
                linkHandler,
                decision.d ?: url,
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.g_2(this, 0)
            )

            // The success event fires whenever it is set, regardless of what launchInlineInstall
            // did.
            val successEvent = decision.c
            if (successEvent != null) {
                MolocoLogger.info("InlineInstallLauncher", "auto_halfsheet_shown success")
                j_2.b().a(successEvent)
                MolocoLogger.info("InlineInstallLauncher", "auto_inline_success fire this event once: $successEvent")
                if (metricRecorder != null) {
                    val completeEvent = h_2("store_launch_complete")
                    completeEvent.a("result", "auto_halfsheet_shown")
                    (metricRecorder as com.moloco.sdk.acm.recorder.c_2).a(completeEvent)
                }
            }
        }
    }

    fun scheduleRetry(targetTemplateVersion: Int, delayTemplateVersion: Long) {
        // A first argument of 0 reports the error to every listener and schedules nothing.
        if (targetTemplateVersion == 0) {
            notifyError(V9.h_2("Unable to fetch the latest version of the template."))
            return
        }
        val maxRange = 4
        // nextInt(4) gives a delay of 0 to 3 whole seconds.
        val randomGenerationWindow: Long = (seventh as Random).nextInt(maxRange).toLong()
        (sixth as ScheduledExecutorService).schedule(
            W9.b_2(
                this,
                targetTemplateVersion,
                delayTemplateVersion
            ),
            randomGenerationWindow,
            TimeUnit.SECONDS
        )
    }

    fun deleteOldFileSystem(crashlyticsVersion: String) {
        val oldFileSystemDirectory = File(second as File?, crashlyticsVersion)
        // A failed deletion is silent; only success is logged, and only at DEBUG level.
        if (oldFileSystemDirectory.exists()) {
            if (deleteRecursively(oldFileSystemDirectory)) {
                val msg = "Deleted previous Crashlytics file system: ${oldFileSystemDirectory.path}"
                if (Log.isLoggable(
                        "FirebaseCrashlytics",
                        Log.DEBUG
                    )
                ) {
                    Log.d("FirebaseCrashlytics", msg, null)
                }
            }
        }

// first commit lines 426-442
        val fetchHandler = d_.g
        // Falls back to W9.g_2.j when no interval has been stored.
        val fetchInterval = fetchHandler.h.a.getLong("minimum_fetch_interval_in_seconds", W9.g_2.j)
        val hashMap = HashMap(fetchHandler.i)
        hashMap["X-Firebase-RC-Fetch-Type"] = "BASE/1"
        fetchHandler.f.b()
            .continueWithTask(
                fetchHandler.c,
                I8.a_2(
                    fetchHandler,
                    fetchInterval,
                    hashMap
                )
            )
            .onSuccessTask(G8.j_2.INSTANCE, T6.a_2(5))
            .onSuccessTask(d_.c, V9.c_2(d_))
            .addOnCompleteListener(Lb.h_2(this, 6))

// first commit lines 453-560
    fun getFile(fileSystem: String, keyPath: String): File {
        // The parent directories are created on every call, but the returned file itself is not.
        val file = File(fourth as File?, fileSystem)
        file.mkdirs()
        return File(file, keyPath)
    }

    @Throws(IOException::class)
    fun readConfigUpdates(inputStream: InputStream) {
        // Lines are buffered until one contains a closing brace. The buffer is then cut to its
        // outermost braces, e.g. data: {"a":1} becomes {"a":1}.
        val bufferedReader = BufferedReader(InputStreamReader(inputStream, "utf-8"))
        var s = ""
        while (true) {
            val line = bufferedReader.readLine() ?: break
            s += line
            // A closing brace may end a JSON message spread over several lines.
            if (line.contains("}")) {
                val startIndex: Int = s.indexOf('{')
                val endIndex: Int = s.lastIndexOf('}')
                // Text without a valid brace pair empties the buffer, so that text is dropped.
                s = if (startIndex < 0 || endIndex < 0 || startIndex >= endIndex) {
                    ""
                } else {
                    s.substring(startIndex, endIndex + 1)
                }

                // Skip to next line if read data is not json format.
                if (s.isEmpty()) {
                    continue
                }
                try {
                    val configUpdate = JSONObject(s)
                    if (configUpdate.has("featureDisabled")) {
                        if (configUpdate.getBoolean("featureDisabled")) {
                            (fifth as W9.k).a(V9.h_2("The server is temporarily unavailable. Try again in a few minutes."))
                            // A disabled feature is reported to the fifth handler and stops
                            // reading for good.
                            break
                        }
                    }
                    val noListeners = synchronized(this) {
                        (first as LinkedHashSet<*>).isEmpty()
                    }
                    // Reading stops once every listener has gone, checked under the same lock
                    // notifyError uses.
                    if (noListeners) {
                        break
                    }
                    if (configUpdate.has("latestTemplateVersionNumber")) {
                        val currentTemplateVersion: Long =
                            (third as W9.g_2).h.a.getLong("last_template_version", 0L)
                        val latestTemplateVersion: Long =
                            configUpdate.getLong("latestTemplateVersionNumber")
                        // Only a strictly newer template triggers a fetch, e.g. stored 5 and
                        // message 7. A missing stored value counts as 0.
                        if (latestTemplateVersion > currentTemplateVersion) {
                            scheduleRetry(
                                3,
                                latestTemplateVersion
                            )
                        }
                    }
                } catch (e: JSONException) {
                    val v = V9.e_2("Unable to parse config update message.", e.cause)
                    // A malformed message is reported and cleared, and reading continues with the
                    // next lines.
                    notifyError(v)
                    Log.e(
                        "FirebaseRemoteConfig",
                        "Unable to parse latest config update message.",
                        e
                    )
                }
                s = ""
            }
        }

        bufferedReader.close()
        inputStream.close()
    }

    fun listenForUpdates() {
        val connection = second as HttpURLConnection
        // An IOException is logged, not rethrown. The connection is always disconnected
        // afterwards.
        try {
            val inputStream = connection.inputStream
            readConfigUpdates(inputStream)
            inputStream.close()
        } catch (e: IOException) {
            Log.d(
                "FirebaseRemoteConfig",
                "Stream was cancelled due to an exception. Retrying the connection...",
                e
            )
        } finally {
            connection.disconnect()
        }
    }

    @Synchronized
    fun notifyError(f_: f_2) {
        for (listener in first as LinkedHashSet<*>) {
            (listener as V9.b_2).a(f_)
        }
    }


// first commit lines 580-620
            val parameterHandler = firebaseRemoteConfig.h
            val activeConfigs = parameterHandler.c.c()
            // The active value wins. Consumers are notified on the executor only when an active
            // value exists.
            var value: String? = if (activeConfigs != null) {
                try {
                    activeConfigs.b.getString(name)
                } catch (e: JSONException) {
                    null
                }
            } else {
                null
            }
            if (value != null) {
                val activeContainer = parameterHandler.c.c()
                if (activeContainer != null) {
                    synchronized(parameterHandler.a) {
                        for (consumer in parameterHandler.a as HashSet<BiConsumer<*, *>>) {
                            parameterHandler.b.execute(Jb.S_2(consumer, name, activeContainer, 7))
                        }
                    }
                }
            } else {
                var defaultValue: String? = null
                val defaultConfigs = parameterHandler.d.c()
                if (defaultConfigs != null) {
                    try {
                        defaultValue = defaultConfigs.b.getString(name)
                    } catch (e: JSONException) {
                        // A missing default is reported below.
                    }
                }
                // Without an active or default value, an empty string is stored and a warning is
                // logged.
                if (defaultValue != null) {
                    value = defaultValue
                } else {
                    Log.w("FirebaseRemoteConfig", "No value of type 'String' exists for parameter key '$name'.")
                    value = ""
                }
            }

// first commit lines 632-655

    fun requestUpdate(key: String?) {
        val keysMap = fifth as H4.n_2
        // Returns early when the keys object rejects the key. Otherwise the reference is marked as
        // changed under the lock.
        synchronized(keysMap) {
            if (!((keysMap.c as AtomicMarkableReference<*>).reference as N8.d_2).b(key)) {
                return
            }
            val keysReference = keysMap.c as AtomicMarkableReference<N8.d_2>
            keysReference.set(keysReference.reference, true)
        }
        val writeTask = Da.b_2(keysMap, 10)
        val pendingWrite = keysMap.d as AtomicReference<Any?>
        // Only one write is queued at a time.
        do {
            // If another write already holds the slot, the loop ends without queuing. It retries
            // only when the slot was emptied between the attempt and the check.
            if (pendingWrite.compareAndSet(null, writeTask)) {
                ((keysMap.e as RemoteConfigManager).third as M8.e_2).b.a(writeTask)
                return
            }
        } while (pendingWrite.get() == null)
    }
