/*
 * Reacts to a Remote Config update by calling CodecCallbacks.relayFourth with no arguments, then
 * activating the fetched values on the shared AppUtils Remote Config instance. A kind 0
 * TaskCompleteHandler then calls storeConfigValues once activation completes. Update errors are
 * ignored.
 */
package app.search

import app.logging2.CodecCallbacks
import app.remoteconfig.ConfigUpdateCallback
import app.remoteconfig.ConfigUpdateInfo
import app.remoteconfig.RemoteConfigError
import app.util.AppUtils
import com.google.android.gms.tasks.Task

class ConfigUpdateListener :
    ConfigUpdateCallback {
    override fun onError(error: RemoteConfigError) {}


    override fun onUpdate(configUpdate: ConfigUpdateInfo) {
        // The updated-key string is built and discarded.
        configUpdate.updatedKeys.toString()
        CodecCallbacks.relayFourth(*arrayOf<Any>())
        val remoteConfig = AppUtils.getInstance().getFirebaseRemoteConfig()
        // Activate the fetched values (Remote Config's activate); the kind 0 handler runs after
        // it whatever its result.
        (remoteConfig.activate() as Task<Any>)
            .addOnCompleteListener(
                TaskCompleteHandler(
                    0
                )
            )
    }
}
