package coroutines

import kotlinx.coroutines.CoroutineScope

/** Wraps [block] into a scope lambda that invokes it with the captured [receiver]. */
fun <T, R> receiverInvokeLambda(block: suspend (T) -> R, receiver: T): suspend CoroutineScope.() -> R =
    { block(receiver) }
