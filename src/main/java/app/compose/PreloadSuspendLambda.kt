package app.compose

import kotlinx.coroutines.coroutineScope

/**
 * Press callback that, when [animate] is set, runs the press handling in its own scope.
 */
class PreloadSuspendLambda(
    @JvmField val animate: Boolean,
    @JvmField val transitionSpec: C.i_2,
    @JvmField val stateA: M.d0_2,
    @JvmField val stateB: M.d0_2
) : suspend (B.g_2, b0.c_2) -> Unit {

    /**
     * When animate is false this returns at once. Otherwise coroutineScope suspends until the
     * press handling and all its children finish.
     */
    override suspend fun invoke(
        state: B.g_2,
        sizeKey: b0.c_2
    ) {
        val offset = sizeKey.a
        if (animate) {
            coroutineScope(
                PressInteractionLambda(
                    state,
                    offset,
                    transitionSpec,
                    stateA,
                    stateB,
                    null
                )
            )
        }
    }
}
