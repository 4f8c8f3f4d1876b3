package app.compose

import kotlin.jvm.internal.Lambda

/**
 * Tap callback that runs the function held in [callbackState] when [enabled] is set.
 */
class ConditionalInvokeLambda(
    @JvmField val enabled: Boolean,
    @JvmField val callbackState: M.d0_2
) : Lambda<Any?>(1),
    Function1<Any?, Any?> {

    /**
     * The callback is read from the state at each tap, so the latest stored function runs. Always
     * returns Unit.
     */
    override fun invoke(
        value: Any?
    ): Any? {
        val packedOffset = (value as b0.c_2).a
        if (enabled) {
            (callbackState.value as Function0<*>).invoke()
        }
        return Unit
    }
}
