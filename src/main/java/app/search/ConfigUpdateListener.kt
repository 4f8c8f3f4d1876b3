package app.search

import app.logging2.CodecCallbacks
import app.remoteconfig.ConfigUpdateCallback
import app.remoteconfig.ConfigUpdateInfo
import app.remoteconfig.RemoteConfigError
import app.tasks.TaskContinuation
import app.util.AppUtils
import com.google.android.gms.tasks.Tasks

/**
 * Reacts to remote config updates by activating fetched values and then reapplying config through
 * TaskCompleteHandler kind 0.
 */
class ConfigUpdateListener :
    ConfigUpdateCallback {
    /**
     * Update errors are dropped, with no retry or fallback.
     */
    override fun onError(error: RemoteConfigError) {}


    override fun onUpdate(configUpdate: ConfigUpdateInfo) {
        configUpdate.updatedKeys.toString()
        CodecCallbacks.relayFourth(*arrayOf<Any>())
        val remoteConfig = AppUtils.getInstance().getRemoteConfig()
        // Activate the fetched values once both caches have loaded
        val fetchedTask = remoteConfig.fetchedConfigsCache.get()
        val activatedTask = remoteConfig.activatedConfigsCache.get()
        // whenAllComplete also completes when a cache load fails; the kind 0 handler runs after
        // the continuation whatever its result.
        Tasks.whenAllComplete(fetchedTask, activatedTask)
            .continueWithTask(
                remoteConfig.executor,
                TaskContinuation(remoteConfig, fetchedTask, activatedTask, 6)
            )
            .addOnCompleteListener(
                TaskCompleteHandler(
                    0
                )
            )
    }
}
