/*
 * Turns the bound receiver, which must be a SuspendAction, into a function of a Continuation. The
 * COROUTINE_SUSPENDED marker from perform is returned unchanged, and any other result is replaced
 * by Unit.
 */
package app.bridge

import actions.SuspendAction
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.internal.a_2

class ReceiverFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String,
    signature: String,
    flags: Int,
) : a_2(
    arity,
    receiver,
    owner,
    name,
    signature,
    flags,
), Function1<Continuation<Unit>, Any?> {

    override fun invoke(p1: Continuation<Unit>): Any? {
        val result = (receiver as SuspendAction).perform(p1)
        return if (result === COROUTINE_SUSPENDED) {
            result
        } else {
            Unit
        }
    }
}
