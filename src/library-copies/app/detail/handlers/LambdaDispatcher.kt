// Moved from src/main/java/app/detail/handlers/LambdaDispatcher.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.detail.handlers

// first commit lines 23-24
import com.moloco.sdk.internal.publisher.b0_2
import com.moloco.sdk.publisher.createAdInfo

// first commit lines 90-95

    constructor(callback: (Any?) -> Any?, state: d0_2<Any?>) : this(24, state, callback)

// first commit lines 610-727
            19 -> {
                // Tag 19 cancels a pending runnable by removing it from the callbacks queued on
                // binding.c, whatever throwable arg carries.
                val binding = first as Xd.d_2
                val runnable = second as T2.w_2
                val client = arg as Throwable?

                binding.c.removeCallbacks(runnable)

                Unit
            }
            20 -> {
                // Tag 20 ignores the Boolean in arg. It reports a completed rewarded video to the
                // delegate, with the ad info built by createAdInfo from adLoadedData.b.
                val delegate = first as com.moloco.sdk.internal.publisher.e_2
                val adLoadedData = second as com.moloco.sdk.internal.publisher.d_2
                val it = arg as Boolean

                delegate.onRewardedVideoCompleted(createAdInfo(adLoadedData.b))

                Unit
            }
            21 -> {
                // Tag 21 sends each render event to either the player or the play-event callback.
                // The b_2 values e, a and c all call player.h.k(null, true), and f and d do
                // nothing.
                val player = first as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.I_2
                val onVideoPlayEvent = second as b0_2
                val event = arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.d_2

                if (event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b_2.e) {
                    player.h.k(null, true)
                }
                else if (event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b_2.a) {
                    player.h.k(null, true)
                }
                else if (event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b_2.c) {
                    player.h.k(null, true)
                }
                else if (event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b_2.g) {
                    // The b_2 values g, h and b share onVideoPlayEvent.a: g passes true, h passes
                    // no argument and b passes false.
                    onVideoPlayEvent.a(true)
                }
                else if (event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b_2.h) {
                    onVideoPlayEvent.a()
                }
                else if (event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b_2.b) {
                    onVideoPlayEvent.a(false)
                }
                else if (event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.a_2.a) {
                    onVideoPlayEvent.b()
                }
                else if (event is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.c_2) {
                    // Only this branch carries data from the event: the a of a c_2 instance goes
                    // to onVideoPlayEvent.c.
                    onVideoPlayEvent.c(event.a)
                }
                else if (event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b_2.f ||
                    event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b_2.d) {
                    // Do nothing
                }
                else {
                    // Any event not matched above throws, so each new event value needs its own
                    // branch before this one.
                    throw B4.E_2(19, false)
                }

                Unit
            }
            22 -> {
                // Tag 22 runs onClick before handing url to the button. A null button skips only
                // the second step.
                val onClick = first as () -> Any?
                val button = second as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.l?
                val url = arg as String
                onClick()
                button?.a(url)

                Unit
            }
            23 -> {
                // Tag 23 rebuilds the button bounds from the layout data in arg and reports them
                // only when they change.
                val vastAdViewState = first as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2
                val callback = second as (Any?) -> Any?
                val it = arg as o0.k
                val buttonType = vastAdViewState.a
                // Convert the pixel size and position to dp
                val width = b0.c_2.b(Nd.a_2.c0(it)).toInt() / Resources.getSystem().displayMetrics.density
                val height = b0.c_2.c(Nd.a_2.c0(it)).toInt() / Resources.getSystem().displayMetrics.density
                val size = com.moloco.sdk.xenoss.sdkdevkit.android.core.services.g_2(width, height)
                // it.c() packs two 32-bit halves into one Long: the high half gives x and the low
                // half gives y, and each is divided by density. For example, 0x0000006400000032
                // gives x = 100 px and y = 50 px, which at density 2.0 become 50 dp and 25 dp.
                val y = (it.c() and 0xffffffffL).toInt() / Resources.getSystem().displayMetrics.density
                val x = (it.c() shr 32).toInt() / Resources.getSystem().displayMetrics.density
                val offset = com.moloco.sdk.xenoss.sdkdevkit.android.core.services.h_2(x, y)
                val confirmedBounds = com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2(
                    buttonType,
                    size,
                    offset
                )

                // Both offsets must be positive and the bounds must differ by equals. A view still
                // at offset 0, or a layout pass with no change, therefore does not call the
                // callback.
                if (y > 0f && x > 0f && confirmedBounds != vastAdViewState) {
                    callback(confirmedBounds)
                }

                Unit
            }
            24 -> {
                // Tag 24 stores the new state in progress first, so progress already holds
                // newState when the callback runs.
                val progress = first as d0_2<Any?>
                val onVastAdViewStateChange = second as (Any?) -> Any?
                val newState = arg as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2
                progress.value = newState
                onVastAdViewStateChange(newState)

                Unit
            }
            25 -> {
                // Tag 25 calls factory with the context first and the events second, then returns
                // the result cast to View. A result that is not a View throws ClassCastException.
                val factory = first as (Any?, Any?) -> Any?
                val events = second as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.r_2
                val ctx = arg as Context
                factory(ctx, events) as View
            }
