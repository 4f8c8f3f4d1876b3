package net.garrobex

import io.ktor.client.engine.ClientEngineClosedException
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.request.HttpRequestData
import io.ktor.utils.io.InternalAPI
import kotlinx.coroutines.Job

@OptIn(InternalAPI::class)
internal suspend fun HttpEngine.clientRequestCoroutine(requestData: HttpRequestData): Any? {
    // Requests are refused once the engine's job is absent or no longer active.
    if (this.coroutineContext[Job]?.isActive != true) throw ClientEngineClosedException()
    // This cast throws ClassCastException if the engine is not an HttpClientEngine.
    return (this as HttpClientEngine).execute(requestData)
}
