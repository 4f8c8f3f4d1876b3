/*
 * Packs three untyped arguments and an integer kind into one Runnable, so a single class can stand
 * in for many different deferred calls. When run, the kind picks a branch that casts the three
 * fields back to concrete types and performs one action. These actions include finishing a
 * purchase in PaymentActivity, migrating past purchases, starting the Mintegral SDK, updating a
 * player's period queue, completing an intent-handling task, syncing a SurfaceView, and forwarding
 * to static calls in the ad SDKs. The kind and the argument types must match, because a mismatch
 * only fails at run time.
 */
package app.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.SurfaceControl
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.adcallback.AdResultListener
import app.callbacks.InitListener
import app.checks.StateChecks
import app.collect.FrozenList
import app.collect.FrozenListBuilder
import app.compat.AttachedSurfaceCompat
import app.compat.SyncGroupFactory
import app.configdata.ConfigSnapshot
import app.dialogs.DialogHelper
import app.dispatch.CallArgs
import app.dispatch.CallResult
import app.dispatch.CallTarget
import app.login.MigrationCallback
import app.messaging.IntentProcessor
import app.player.PlayerCore
import app.player.PlayerInternal
import app.render.LayoutRunnable
import app.source.PeriodId
import app.widget4.PastBuysMigrator
import app.widget4.PaywallUtils as PurchaseStore
import app.widget4.WidgetStore as RecordWidgetStore
import app.startup.UserStore
import app.utils.AppUtils as SharedPrefsWriter
import app.surface.SurfaceSyncHelper
import app.sync.SyncRunnable
import app.ui.WidgetUtils as ToastUtils
import app.tracking.PeriodQueueTracker
import com.applovin.impl.a1_2
import com.applovin.impl.d5_2
import com.applovin.impl.g4_2
import com.applovin.impl.l2_2
import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.q4_2
import com.applovin.impl.r1_2
import com.applovin.impl.r4_2
import com.applovin.impl.s3_2
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.impl.w6_2
import com.applovin.impl.x7_2
import com.applovin.impl.y1_2
import com.applovin.impl.z1_2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdReviewListener
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinPostbackListener
import com.google.ads.mediation.mintegral.MintegralMediationAdapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.common.util.BiConsumer
import com.google.android.gms.tasks.TaskCompletionSource
import com.ironsource.b7_2
import com.ironsource.c5
import com.ironsource.gl
import com.ironsource.`in`
import com.ironsource.jl
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.vj
import com.ironsource.zg
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.sytenia.ui.home.PaymentActivity
import com.sytenia.ui.login.GoogleSignInActivity
import java.util.concurrent.Executor

/**
 * The fields are checked only in run, where a wrong type throws ClassCastException.
 */
class DispatchRunnable(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int,
) : Runnable {

    /**
     * Stores the placement as second and the listener as third, with kind 29. Kind 29 has no
     * branch of its own and falls to the else case, which reads the fields in that same order.
     */
    constructor(activity: Activity, listener: jl, placement: String) : this(
        activity,
        placement,
        listener,
        29,
    )

    /**
     * The adapter argument is not stored; only the parameters, the context and the callback are
     * kept, with kind 2.
     */
    constructor(
        adapter: MintegralMediationAdapter,
        serverParameters: Map<*, *>,
        context: Context,
        callback: InitializationCompleteCallback,
    ) : this(
        serverParameters,
        context,
        callback,
        2,
    )

    /**
     * Kind 1 is the past-purchase migration branch.
     */
    constructor(purchases: List<*>, context: Context, activity: GoogleSignInActivity) : this(
        purchases,
        context,
        activity,
        1,
    )

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Kinds 0 through 28 have explicit branches; every other value, including 29, reaches
        // else.
        when (kind) {
            // first is the PaymentActivity, second the product id and third the purchase token.
            0 -> {
                val activity = first as PaymentActivity
                val productId = second as String
                val purchaseToken = third as String
                val handler = activity.handler
                // Both paths show the success dialog and refresh all widgets. A restore then shows
                // a toast built from a string resource, while a new purchase saves the product id
                // and token. Each path closes the screen later through PaymentCloseTask, with flag
                // 0 for a restore and 1 otherwise.
                if (activity.lastPurchase == SubscriptionType.restore) {
                    // binding!! throws if the activity's binding has already been cleared.
                    DialogHelper.showSubscriptionSuccess((activity.binding!!.root as ConstraintLayout).context)
                    RecordWidgetStore.updateAllWidgets((activity.binding!!.root as ConstraintLayout).context)
                    val context = (activity.binding!!.root as ConstraintLayout).context
                    ToastUtils.showToast(context, ToastUtils.getString(2132018201))
                    // The close task goes to the activity's handler with a 2000 ms delay, so it
                    // runs two seconds after this branch.
                    handler.postDelayed(PaymentCloseTask(activity, 0), 2000L)
                } else {
                    DialogHelper.showSubscriptionSuccess((activity.binding!!.root as ConstraintLayout).context)
                    RecordWidgetStore.updateAllWidgets((activity.binding!!.root as ConstraintLayout).context)
                    val context = (activity.binding!!.root as ConstraintLayout).context
                    kotlin.collections.c_2.showToast(context, "getContext(...)", 2132018135, context)
                    // Only a new purchase records the product id and the token; a restore leaves
                    // them untouched.
                    UserStore.purchasedProductId = productId
                    PurchaseStore.recordPurchase(purchaseToken)
                    handler.postDelayed(PaymentCloseTask(activity, 1), 2000L)
                }
            }

            1 -> {
                val purchases = first as List<*>
                val context = second as Context
                val activity = third as GoogleSignInActivity
                // The ids are joined with commas, so ["a", "b"] becomes "a,b" and an empty list
                // becomes "".
                val joined = purchases.joinToString(",")
                val appContext = android.support.v4.media.session.b_2.appContext()
                // Mode 0 is private mode; the write is skipped when no preferences object comes
                // back.
                val sharedPreferences = appContext.getSharedPreferences("widgetclubapp", 0)
                if (sharedPreferences != null) {
                    SharedPrefsWriter.saveStringPreference(
                        sharedPreferences,
                        "past_buys_add_mycollection_migrate",
                        joined
                    )
                }
                // The migration runs even if the preference write above was skipped.
                // MigrationCallback wraps the sign-in activity so it hears the outcome.
                PastBuysMigrator.migratePastBuys(context, true, MigrationCallback(activity))
            }

            2 -> {
                val serverParameters = first as Map<String, String>
                val context = second as Context
                val callback = third as InitializationCompleteCallback
                // The caller's callback is wrapped in an InitListener of kind 14 together with the
                // context before init is called.
                MintegralMediationAdapter.b.init(serverParameters, context, InitListener(14, context, callback))
            }

            3 -> {
                val player = first as PlayerInternal
                val queueBuilder = second as FrozenListBuilder
                // The reading period may be null, but only when the built queue is empty.
                val readingPeriod = third as PeriodId?
                val analytics = player.analytics
                val queue = queueBuilder.build()
                val tracker = analytics.queueTracker
                val trackedPlayer = analytics.player
                tracker.periodQueue = FrozenList.copyOf(queue)
                // An empty queue leaves the playing and reading periods as they were. Otherwise
                // the head of the queue becomes the playing period.
                if (!queue.isEmpty()) {
                    tracker.playingPeriod = queue[0] as PeriodId
                    // With a non-empty queue, a null reading period throws here.
                    tracker.readingPeriod = readingPeriod!!
                }
                // The current period is searched for only when none is set yet, using the new
                // queue and playing period.
                if (tracker.currentPlayerPeriod == null) {
                    tracker.currentPlayerPeriod = PeriodQueueTracker.findCurrentPeriod(
                        trackedPlayer,
                        tracker.periodQueue,
                        tracker.playingPeriod,
                        tracker.period
                    )
                }
                // Timelines are refreshed last, once the queue and periods are in place.
                tracker.updateTimelines((trackedPlayer as PlayerCore).getCurrentTimeline())
            }

            4 -> {
                val args = first as CallArgs
                val target = second as CallTarget
                val callResult = third as CallResult
                // Only the two values carried in args are passed on, together with the result
                // object.
                target.deliver(args.primary, args.secondary, callResult)
            }

            5 -> {
                val processor = first as IntentProcessor
                val intent = second as Intent
                val source = third as TaskCompletionSource<Any?>
                // The finally block completes the task with null even when handleIntent throws.
                // Anything waiting on it is therefore released, while the exception still leaves
                // run.
                try {
                    processor.handleIntent(intent)
                } finally {
                    source.setResult(null)
                }
            }

            6 -> {
                val syncHelper = first as SurfaceSyncHelper
                val view = second as SurfaceView
                val layoutRunnable = third as LayoutRunnable
                val rootSurfaceControl = view.rootSurfaceControl
                // Without a root SurfaceControl nothing happens, and layoutRunnable is not run
                // either.
                if (rootSurfaceControl != null) {
                    val group = SyncGroupFactory.create()
                    // The new sync group is stored on the helper before the root surface is added
                    // to it.
                    syncHelper.surfaceSyncGroup = group
                    // checkState fails if the group refuses the root surface, and then the layout
                    // step is skipped.
                    StateChecks.checkState(group.add(rootSurfaceControl, SyncRunnable(1)))
                    // The layout work runs only after the root surface has joined the group. An
                    // empty Transaction is then applied to the root surface.
                    layoutRunnable.run()
                    AttachedSurfaceCompat.applyTransaction(rootSurfaceControl, SurfaceControl.Transaction())
                }
            }

            // Hands the key and the snapshot straight to the consumer.
            7 -> (first as BiConsumer<String, ConfigSnapshot>).accept(second as String, third as ConfigSnapshot)

            // Kinds 8 through 28 each forward the three fields, cast to the exact parameter types,
            // to one static method of the ad SDKs.
            8 -> a1_2.c(first as a1_2, second as com.applovin.impl.sdk.ad.b_2, third as AdResultListener)

            9 -> a1_2.a(first as a1_2, second as List<Nothing>, third as AdResultListener)

            10 -> com.applovin.impl.adview.a_2.o(
                first as com.applovin.impl.adview.a_2,
                second as String,
                third as String
            )

            11 -> d5_2.e(first as d5_2, second as r4_2, third as q4_2.a_2)

            12 -> g4_2.a(first as g4_2, second as Executor, third as g4_2.b_2)

            13 -> l2_2.B(first as MaxAdReviewListener, second as String, third as MaxAd)

            14 -> MaxAdViewImpl.m(
                first as MaxAdViewImpl,
                second as com.applovin.impl.mediation.ads.a_2.a_3,
                third as com.applovin.impl.h_2
            )

            15 -> MaxFullscreenAdImpl.b_2.a(first as MaxFullscreenAdImpl.b_2, second as String, third as MaxError)

            16 -> r1_2.o(first as r1_2, second as com.applovin.impl.b_2, third as g4_2)

            17 -> s3_2.d(first as s3_2, second as String, third as Runnable)

            18 -> s3_2.g(first as s3_2, second as View, third as List<Nothing>)

            19 -> com.applovin.impl.sdk.network.b_2.e(
                first as com.applovin.impl.sdk.network.b_2,
                second as com.applovin.impl.sdk.network.d_2,
                third as AppLovinPostbackListener
            )

            // Here first is cast to com.applovin.impl.sdk.k, not to an ImageViewUtils type.
            20 -> ImageViewUtils.g(first as com.applovin.impl.sdk.k, second as Bitmap, third as ImageView)

            21 -> com.applovin.impl.u0_2.b(
                first as com.applovin.impl.u0_2,
                second as com.applovin.impl.q0_2,
                third as Activity
            )

            22 -> w6_2.b(first as com.applovin.impl.sdk.k, second as String, third as com.applovin.impl.sdk.ad.b_2)

            23 -> x7_2.f(first as x7_2, second as com.applovin.impl.sdk.network.e_2, third as AppLovinPostbackListener)

            24 -> z1_2.b(first as z1_2, second as y1_2, third as List<Nothing>)

            25 -> b7_2.b(first as b7_2, second as vj, third as zg)

            26 -> c5.b(first as c5, second as ImpressionDataListener, third as ImpressionData)

            // This call takes the ad info first and the gl instance last.
            27 -> gl.b(first as LevelPlayAdInfo, second as LevelPlayAdError, third as gl)

            28 -> `in`.Q(first as `in`, second as AdapterNativeAdData, third as AdapterNativeAdViewBinder)

            else -> jl.c(first as Activity, third as jl, second as String)
        }
    }
}
