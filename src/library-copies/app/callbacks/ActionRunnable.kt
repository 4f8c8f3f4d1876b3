// Moved from src/main/java/app/callbacks/ActionRunnable.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.callbacks

// first commit lines 6-8
import android.media.AudioTrack
import android.net.Uri
import android.os.Handler

// first commit lines 13-15
import android.widget.ImageView
import app.bridge2.CompositeCallback
import app.remoteconfig.RemoteConfigManager

// first commit lines 17-46
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.adview.AppLovinFullscreenAdViewObserver
import com.applovin.impl.a1_2
import com.applovin.impl.g0_2
import com.applovin.impl.h2_2
import com.applovin.impl.h_2
import com.applovin.impl.l2_2
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.sdk.EventServiceImpl
import com.applovin.impl.sdk.k
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.impl.y1_2
import com.applovin.impl.z1_2
import com.applovin.sdk.AppLovinAd
import com.google.android.ump.FormError
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter
import com.ironsource.cs
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.ur
import com.ironsource.wr
import com.vungle.ads.internal.model.AdPayload
import com.vungle.ads.internal.o_2

// first commit lines 50-51
import decorators.DecoratingBackend
import delivery.ScheduleCallback

// first commit lines 53-63
import events.DeliveryContext
import events.PendingEvent
import listenable.ListenableCallback
import metrics.MetricsSink
import motion.FlipMoveTo
import player.PlayerSession
import player.PlayerTracker
import results.ResultCallback
import scheduling.EventScheduler
import store.EventStore
import tasks.TaskQueue

// first commit lines 65-67
import java.io.File
import java.util.concurrent.atomic.AtomicMarkableReference
import org.json.JSONObject

// first commit lines 90-123
    }

    /**
     * Fixes kind 6. The placement goes in second and the activity in fourth.
     */
    constructor(adLoader: a1_2?, adView: com.applovin.impl.adview.a_2?, activity: Activity?, placement: String?) {
        this.kind = 6
        this.first = adLoader
        this.third = adView
        this.fourth = activity
        this.second = placement
    }

    /**
     * Fixes kind 10 with reversed slots: the context goes in first, the activity in second and the
     * ad in third.
     */
    constructor(fullscreenAd: MaxFullscreenAdImpl?, activity: Activity?, context: Context?, listener: h_2?) {
        this.kind = 10
        this.third = fullscreenAd
        this.second = activity
        this.first = context
        this.fourth = listener
    }

    /**
     * Fixes kind 1. The config goes in fourth and the listener in third.
     */
    constructor(adapter: IronSourceNativeAdAdapter?, config: JSONObject?, smashListener: NativeAdSmashListener?, adUnitId: String?) {
        this.kind = 1
        this.first = adapter
        this.fourth = config
        this.third = smashListener
        this.second = adUnitId

// first commit lines 147-157
    /**
     * Fixes kind 15. The url goes in second and the sdk object in first.
     */
    constructor(url: String?, sdk: k?, imageView: ImageView?, uri: Uri?) {
        this.kind = 15
        this.second = url
        this.first = sdk
        this.third = imageView
        this.fourth = uri
    }


// first commit lines 162-175
            0 -> {
                InMobiSdk.a(this.first as Context, this.third as SdkInitializationListener, this.second as String, this.fourth as JSONObject)
            }
            1 -> {
                val ironSourceNativeAdAdapter = this.first as IronSourceNativeAdAdapter
                val jSONObject = this.fourth as JSONObject
                val nativeAdSmashListener = this.third as NativeAdSmashListener
                IronSourceNativeAdAdapter.a(ironSourceNativeAdAdapter, jSONObject, nativeAdSmashListener, this.second as String)
            }
            2 -> {
                val levelPlayNativeAd = this.first as LevelPlayNativeAd
                val adapterNativeAdData = this.third as AdapterNativeAdData
                LevelPlayNativeAd.b(levelPlayNativeAd, adapterNativeAdData, this.second as AdapterNativeAdViewBinder, this.fourth as AdInfo)
            }

// first commit lines 177-287
                TextEditorDialog.showKeyboardIfReady(this.first as TextEditorDialog, this.third as EditText, this.second as View, this.fourth as InputMethodManager)
            }
            4 -> {
                val clientFactory = this.first as RemoteConfigManager
                val scope = this.second as String
                val iabEntries = this.third as Map<String?, String?>
                val messages = this.fourth as List<*>
                val metricsSink = clientFactory.target as MetricsSink
                val version = clientFactory.random as AtomicMarkableReference<String>
                // Each write is skipped when its input is absent or empty, so an update with no
                // version, no entries and no messages writes nothing to the sink.
                if (version.getReference() != null) {
                    metricsSink.writeVersion(scope, version.getReference())
                }
                if (!iabEntries.isEmpty()) {
                    metricsSink.writeEntries(scope, iabEntries, false)
                }
                if (!messages.isEmpty()) {
                    metricsSink.writeMessages(scope, messages)
                }
            }
            5 -> {
                val audioTrack = this.first as AudioTrack
                val compositeCallback = this.third as CompositeCallback?
                val handler = this.second as Handler
                val playerSession = this.fourth as PlayerSession?
                try {
                    // Flushing before release discards audio that was queued but not yet played.
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    // This runs in finally, so the callback and the count-down below happen even
                    // when flush or release throws. The callback is posted only while the
                    // handler's looper thread is still alive.
                    if (compositeCallback != null && handler.getLooper().getThread().isAlive()) {
                        handler.post(ListenableCallback(2, compositeCallback, playerSession))
                    }
                    // Every run of this kind counts one release down under the lock. The release
                    // that brings the count to zero shuts down the shared release executor and
                    // clears the field.
                    synchronized(PlayerTracker.releaseLock) {
                        val previous = PlayerTracker.pendingReleaseCount
                        val remaining = previous - 1
                        PlayerTracker.pendingReleaseCount = remaining
                        if (remaining == 0) {
                            PlayerTracker.releaseExecutor!!.shutdown()
                            PlayerTracker.releaseExecutor = null
                        }
                    }
                }
            }
            6 -> {
                a1_2.b(this.first as a1_2, this.third as com.applovin.impl.adview.a_2, this.fourth as Activity, this.second as String)
            }
            7 -> {
                val popup = this.first as h2_2
                val activity = this.second as Activity
                val repo = this.fourth as AppLovinFullscreenAdViewObserver
                h2_2.e(popup, activity, repo, this.third as ViewGroup)
            }
            8 -> {
                com.applovin.impl.i_2.a(this.first as com.applovin.impl.i_2, this.third as com.applovin.impl.i_2.b_2, this.second as String, this.fourth as String)
            }
            9 -> {
                l2_2.r(this.first as AppLovinAdViewEventListener, this.third as AppLovinAd, this.second as AppLovinAdView, this.fourth as AppLovinAdViewDisplayErrorCode)
            }
            10 -> {
                MaxFullscreenAdImpl.g(this.third as MaxFullscreenAdImpl, this.second as Activity, this.first as Context, this.fourth as h_2)
            }
            11 -> {
                MaxFullscreenAdImpl.d(this.first as MaxFullscreenAdImpl, this.second as String, this.third as String, this.fourth as Activity)
            }
            12 -> {
                val popup2 = this.first as com.applovin.impl.privacy.cmp.a_2
                val formError = this.third as FormError
                com.applovin.impl.privacy.cmp.a_2.g(this.second as g0_2, this.fourth as com.applovin.impl.privacy.cmp.a_2.a_3, popup2, formError)
            }
            13 -> {
                EventServiceImpl.b(this.first as EventServiceImpl, this.second as String, this.third as Map<String?, Any?>?, this.fourth as Map<String?, Any?>?)
            }
            14 -> {
                val imageManager = this.first as com.applovin.impl.sdk.c_2
                val execuorService = this.third as File
                val bitmapCallback = this.second as com.applovin.impl.sdk.c_2.c_3
                com.applovin.impl.sdk.c_2.b(imageManager, execuorService, bitmapCallback, this.fourth as com.applovin.impl.sdk.c_2.a_2)
            }
            15 -> {
                ImageViewUtils.e(this.second as String, this.first as k, this.third as ImageView, this.fourth as Uri)
            }
            16 -> {
                z1_2.a(this.first as z1_2, this.second as String, this.third as y1_2, this.fourth as JSONObject)
            }
            17 -> {
                cs.i(this.third as ur, this.first as Context, this.second as wr, this.fourth as Context)
            }
            18 -> {
                val vunglePrivacyURLConnection = this.first as Context
                val str = this.second as String
                o_2.a(vunglePrivacyURLConnection, str, this.third as o_2, this.fourth as ResultCallback)
            }
            19 -> {
                com.vungle.ads.internal.load.c_2.b.a(this.first as File, this.third as com.vungle.ads.internal.load.c_2.b, this.second as com.vungle.ads.internal.downloader.i_2, this.fourth as com.vungle.ads.internal.load.c_2)
            }
            20 -> {
                com.vungle.ads.internal.load.f_2.a.b(this.first as File, this.third as File, this.second as AdPayload, this.fourth as File)
            }
            21 -> {
                val downloader = this.first as com.vungle.ads.internal.downloader.a_2
                val file = this.second as AdPayload
                val file_2 = this.third as com.vungle.ads.internal.downloader.i_2
                com.vungle.ads.internal.load.f_2.a.a(downloader, file_2, file, this.fourth as File)

// first commit lines 301-330
            }
            24 -> {
                val scheduler = this.first as EventScheduler
                val request = this.third as DeliveryContext
                val backendName = request.backendName
                val taskExecutionListener = this.second as ScheduleCallback
                val event = this.fourth as PendingEvent
                val logger = EventScheduler.logger
                try {
                    val transport = scheduler.backendRegistry.get(backendName)
                    if (transport == null) {
                        val msg = "Transport backend '" + backendName + "' is not registered"
                        logger.warning(msg)
                        // An unregistered backend is reported through the callback as an
                        // IllegalArgumentException rather than thrown.
                        taskExecutionListener.onComplete(IllegalArgumentException(msg))
                    } else {
                        val builder = (transport as DecoratingBackend).decorate(event)
                        val store = scheduler.guard as EventStore
                        store.runGuarded(FlipMoveTo(scheduler, request, builder, 14))
                        // Null signals success and is reached only after runGuarded returns
                        // without throwing.
                        taskExecutionListener.onComplete(null)
                    }
                } catch (e: Exception) {
                    // A failure in the lookup, the DecoratingBackend cast, decoration or the
                    // guarded store write is passed to the callback instead of escaping run.
                    logger.warning("Error scheduling event " + e.message)
                    taskExecutionListener.onComplete(e)
                }
