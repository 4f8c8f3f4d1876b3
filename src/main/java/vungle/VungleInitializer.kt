/*
 * Runs Vungle SDK initialization one round at a time and passes its result to every caller that
 * asked in the meantime. The first caller sets the initializing flag, applies the COPPA setting
 * from the Mobile Ads request configuration and starts init with this object as listener. Later
 * callers are queued until onSuccess or onError notifies them, clears the queue and resets the
 * flag. Callers arriving after the SDK reports itself initialized get success at once, without
 * queueing.
 */
package vungle

import android.content.Context
import com.google.ads.mediation.vungle.VungleMediationAdapter
import com.google.android.gms.ads.MobileAds
import com.vungle.ads.InitializationListener
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError
import com.vungle.ads.VunglePrivacySettings
import com.vungle.ads.VungleWrapperFramework
import java.util.concurrent.atomic.AtomicBoolean

object VungleInitializer : InitializationListener {

    val pendingListeners = ArrayList<VungleInitCallback>()
    val initializing = AtomicBoolean(false)

    init {
        // The version is reported with its dots turned into underscores, giving "7_5_0_0".
        VungleAds.setIntegrationName(VungleWrapperFramework.admob,
            "7.5.0.0"
                .replace('.', '_'))
    }

    fun initialize(appId: String, context: Context, listener: VungleInitCallback) {
        if (VungleAds.isInitialized()) {
            listener.onInitializeSuccess()
            return
        }
        // getAndSet reads and sets the flag in one step, so only the caller that finds it false
        // goes on to start init.
        val sInitializing = initializing.getAndSet(true)
        if (sInitializing) {
            pendingListeners.add(listener)
            return
        }

        setCoppaStatus(MobileAds
            .getRequestConfiguration()
            .tagForChildDirectedTreatment)
        // The starting caller is queued before init, so a callback that fires at once notifies it too.
        pendingListeners.add(listener)
        VungleAds.init(context, appId, this)
    }

    override fun onSuccess() {
        val iterator = pendingListeners.iterator()
        while (iterator.hasNext()) {
            iterator.next().onInitializeSuccess()
        }
        // The queue is cleared before the flag is reset, so a caller that starts a new round after
        // the reset does not find listeners that were already notified.
        pendingListeners.clear()
        initializing.set(false)
    }

    override fun onError(vungleError: VungleError) {
        // The Vungle error is converted once, and the same AdError goes to every queued listener.
        val adError = VungleMediationAdapter.getAdError(vungleError)
        val iterator = pendingListeners.iterator()
        while (iterator.hasNext()) {
            iterator.next().onInitializeError(adError)
        }
        pendingListeners.clear()
        initializing.set(false)
    }

    // 1 marks the app as child-directed, 0 as not; other values leave the status unchanged.
    @JvmStatic
    fun setCoppaStatus(coppaTagStatus: Int) {
        when (coppaTagStatus) {
            1 -> VunglePrivacySettings.setCOPPAStatus(true)
            0 -> VunglePrivacySettings.setCOPPAStatus(false)
            else -> {}
        }
    }

}
