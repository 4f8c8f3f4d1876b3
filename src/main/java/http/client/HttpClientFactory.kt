/*
 * Builds HttpClient instances. Its init checks once that an engine container exists and fails with
 * ServiceConfigurationError or IllegalStateException otherwise. create runs the caller's block on
 * a fresh HttpClientConfig, then runs that config's engineConfig on settings seeded with two
 * DialogTheme defaults. It builds the engine and client from them and registers a completion
 * handler wrapping the engine on the client's job.
 */
package http.client

import common.CallbackDispatcher
import engine.ClientEngine
import engine.CompletionHandler
import engine.DialogTheme
import engine.FlipState
import callbacks.ResultCallback
import io.ktor.client.engine.android.AndroidEngineContainer
import jobs.ThemeTag
import java.util.Arrays
import java.util.ServiceConfigurationError

object HttpClientFactory {

    val engineFactory: CompletionHandler

    init {
        val iterator = try {
            Arrays.asList<EngineContainer>(AndroidEngineContainer()).iterator()
        } catch (th: Throwable) {
            // Any failure while building the list is rethrown with the original as its cause.
            throw ServiceConfigurationError(th.message, th)
        }
        // Fails early when no engine container is available.
        if (iterator.asSequence().firstOrNull() == null) {
            throw IllegalStateException("Failed to find HTTP client engine implementation: consider adding client engine dependency. See https://ktor.io/docs/http-client-engines.html")
        }
        engineFactory = CompletionHandler.instance
    }

    fun create(block: ResultCallback): HttpClient {
        val config = HttpClientConfig()
        // The caller's block runs first, so its changes to the config are in place before
        // engineConfig is read.
        block.invoke(config)
        val engineBlock = config.engineConfig
        val engineSettings = FlipState()
        engineSettings.primary = DialogTheme(0)
        engineSettings.secondary = DialogTheme(1)
        engineBlock.invoke(engineSettings)
        val engine = ClientEngine(engineSettings)
        val client = HttpClient(engine, config)
        // The !! throws if the client's context has no element under ThemeTag.key.
        client.coroutineContext.get(ThemeTag.key)!!.invokeOnCompletion(CallbackDispatcher(engine, 3))
        return client
    }
}
