/*
 * Acts as a pointer-input block. It measures the area, stores its centre as an offset in shared
 * state, builds a press handler and a tap handler, and then suspends in a child coroutine scope
 * that runs gesture detection. The press handler and the tap handler both do nothing unless
 * animate is set.
 */
package app.compose

import kotlinx.coroutines.coroutineScope

/**
 * Pointer input block: stores the centre of the measured area in [sizeState], then waits for
 * press and tap gestures.
 */
class LayoutUpdateSuspendLambda(
    @JvmField val sizeState: M.d0_2,
    @JvmField val animate: Boolean,
    @JvmField val transitionSpec: C.i_2,
    @JvmField val stateA: M.d0_2,
    @JvmField val stateB: M.d0_2,
    @JvmField val enabledState: M.d0_2
) : suspend (m0.v_2) -> Unit {

    override suspend fun invoke(
        value: m0.v_2
    ) {
        val coordinates = (value as A6.e_2).b as o0.k?

        val size = if (coordinates != null) {
            coordinates.c()
        } else {
            // With no coordinates the size is zero, so the stored centre is (0, 0).
            0L
        }

        // Half of the packed width and height
        val center = com.bumptech.glide.c_2.packInts(
            (size shr 32).toInt() / 2,
            (size and 0xffffffffL).toInt() / 2
        )
        I0.g_2.b
        val packedOffset = com.moloco.sdk.internal.publisher.F_2.b(
            (center shr 32).toInt(),
            (center and 0xffffffffL).toInt()
        )
        // For example, a 200 by 100 area stores the offset (100, 50).
        sizeState.value = b0.c_2(packedOffset)

        val a = PreloadSuspendLambda(
            animate = animate,
            transitionSpec = transitionSpec,
            stateA = stateA,
            stateB = stateB
        )
        // The tap runs the function held in enabledState, gated by the same animate flag as the
        // press handler.
        val b = ConditionalInvokeLambda(
            enabled = animate,
            callbackState = enabledState
        )
        B.t_2.a
        val pressScope = B.g_2(value as I0.b_2)
        // Suspends until the gesture detection scope completes, so the state writes above always
        // happen before any gesture is handled.
        coroutineScope(
            B.r_2(value, a, b, pressScope, null)
        )
    }
}
