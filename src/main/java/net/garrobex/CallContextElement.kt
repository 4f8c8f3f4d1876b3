/*
 * Stores a coroutine context as an element of another context, keyed by its own companion object.
 */
package net.garrobex

import kotlin.coroutines.CoroutineContext

class CallContextElement(
    val callContext: CoroutineContext
) : CoroutineContext.Element {
    override val key: CoroutineContext.Key<*>
        get() = Companion

    companion object : CoroutineContext.Key<CallContextElement>
}
