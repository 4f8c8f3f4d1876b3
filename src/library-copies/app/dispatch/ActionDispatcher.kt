// Moved from src/main/java/app/dispatch/ActionDispatcher.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.dispatch

// first commit lines 48-49
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

// first commit lines 62-73
     * Only the adapter is kept, under tag 29. That tag has no branch of its own, so it is handled
     * by the fallback branch at the end.
     */
    constructor(
        source: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.D_2,
        adapter: com.moloco.sdk.common_adapter_internal.a_2
    ) : this(adapter, 29)

    /**
     * Dispatches on tag. Tags 20 to 23 and the fallback branch return their own result, and every
     * other tag returns Unit. p1 must match the type the branch casts to, or a ClassCastException
     * is thrown.

// first commit lines 87-133
            }
            1 -> {
                val installer = target as com.moloco.sdk.internal.http.a_2
                val config = p1 as Cc.h_2
                installer.invoke(config)
            }
            // Completes the job normally whatever cause is passed.
            2 -> {
                val job = target as CompletableJob
                val cause = p1 as Throwable?
                job.complete()
            }
            // An engine failure cancels the job with the same cause. A normal engine completion
            // completes the job normally.
            3 -> {
                val job = target as CompletableJob
                val cause = p1 as Throwable?
                val logger = Cc.T_2.a
                if (cause != null) {
                    logger.h("Cancelling request because engine Job failed with error: " + cause)
                    job.cancel("Engine failed", cause)
                } else {
                    logger.h("Cancelling request because engine Job completed")
                    job.complete()
                }
            }
            4 -> {
                val handle = target as DisposableHandle
                val cause = p1 as Throwable?
                handle.dispose()
            }
            5 -> {
                // Mirrors the outcome onto call.e. A null cause completes it, and any other cause
                // completes it exceptionally with that cause.
                val call = target as Fc.c_2
                val cause = p1 as Throwable?
                val job = call.e as CompletableJob
                if (cause == null) {
                    job.complete()
                } else {
                    job.completeExceptionally(cause)
                }
            }
            6 -> {
                val job = target as Job
                val cause = p1 as Throwable?
                job.cancel()

// first commit lines 396-470
            21 -> {
                val state = target as Q.m_2
                val value = p1 as Int?
                return state.b(value)
            }
            22 -> {
                val controller = target as com.ironsource.sdk.controller.v_2
                val message = p1 as rh?
                return com.ironsource.sdk.controller.v_2.l(controller, message)
            }
            23 -> {
                val database = target as com.moloco.sdk.acm.db.e_2
                val continuation = p1 as Continuation<*>?
                return Nd.a_2.i(database, continuation)
            }
            24 -> {
                val publisher = target as com.moloco.sdk.internal.publisher.O_2
                val button = p1 as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2
                publisher.r.a(button)
            }
            25 -> {
                val tracker = target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.p_2
                val button = p1 as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2
                tracker.a(button)
            }
            26 -> {
                // Tiles the image over the whole canvas.
                val image = target as c0.c_2
                val scope = p1 as e0.d_2
                val bitmap = image.a
                val width = bitmap.width.toFloat()
                val height = bitmap.height.toFloat()
                val right = b0.f_2.d(scope.h())
                val bottom = b0.f_2.b(scope.h())
                // Draws copies at steps of the bitmap width and height until both edges are
                // passed. The last row and column are clipped when the canvas size is not an exact
                // multiple. For example, a 100×40 bitmap over 250×100 is drawn at x = 0, 100, 200
                // and y = 0, 40, 80, which gives 9 draws.
                var x = 0f
                while (x < right) {
                    var y = 0f
                    while (y < bottom) {
                        scope.N(image, com.moloco.sdk.internal.publisher.F_2.b(x, y), e0.f_2.b)
                        y += height
                    }
                    x += width
                }
            }
            27 -> {
                // Same settings as tag 28 except for the argument to Ba.a_2 and the tag passed to
                // Cc.V_2.
                val owner = target as S9.v_2
                val config = p1 as Cc.Y_2
                config.f = 10
                config.a(Ba.a_2(18))
                config.b(10, true)
                config.c(10)
                config.e = Cc.V_2(owner, 9)
            }
            28 -> {
                val owner = target as C9.f_2
                val config = p1 as Cc.Y_2
                config.f = 10
                config.a(Ba.a_2(19))
                config.b(10, true)
                config.c(10)
                config.e = Cc.V_2(owner, 10)
            }

            else -> {
                // Reached by tag 29 and by any other unlisted tag.
                val adapter = target as com.moloco.sdk.common_adapter_internal.a_2
                val list = p1 as List<*>
                return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.D_2.a(list, adapter)
            }
