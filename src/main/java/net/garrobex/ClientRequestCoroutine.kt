package net.garrobex

import kotlinx.coroutines.Job

internal suspend fun HttpEngine.clientRequestCoroutine(requestData: Fc.d_2): Any? {
    // Requests are refused once the engine's job is absent or no longer active, using error code
    // 10.
    if (this.coroutineContext[Job]?.isActive != true) throw Cc.s0_2("Client already closed", 10)
    // This cast throws ClassCastException if the engine is not an Ac.d_2.
    return (this as Ac.d_2).a(requestData)
}
