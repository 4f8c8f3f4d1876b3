package actions

import kotlin.coroutines.Continuation

/** An action run as a suspend call: answers its result, or COROUTINE_SUSPENDED while it waits. */
fun interface SuspendAction {
    fun perform(continuation: Continuation<Unit>): Any?
}
