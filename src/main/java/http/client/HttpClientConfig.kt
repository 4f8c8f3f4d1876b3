/*
 * Gathers client setup before HttpClientFactory.create builds the engine and client. install keeps
 * a single CallbackDispatcher per plugin key in plugins, while pluginConfigurations gathers each
 * configuration block given for that key. engineConfig is the block create later runs on the
 * engine settings.
 */
package http.client

import attributes.BannerViewHolder
import app.startup.ActionEvent
import callbacks.ComposedCallback
import common.CallbackDispatcher
import callbacks.ResultCallback
import plugins.ClientPlugin

class HttpClientConfig {

    val plugins: LinkedHashMap<Any, Any> = LinkedHashMap<Any, Any>()
    val pluginConfigurations: LinkedHashMap<Any, Any> = LinkedHashMap<Any, Any>()
    val customEntries: LinkedHashMap<Any, Any> = LinkedHashMap<Any, Any>()
    val engineConfig: ActionEvent = ActionEvent(23)
    var enabled: Boolean = true
    var defaultEnabled: Boolean = true

    init {
        // The value is read but not used.
        val initValue = BannerViewHolder.value
    }

    fun install(plugin: ClientPlugin, configure: ResultCallback) {
        // Chains the new configuration after any earlier one for the same key.
        pluginConfigurations.put(plugin.key, ComposedCallback(17, pluginConfigurations.get(plugin.key) as ResultCallback?, configure))
        // A repeated install still adds its configuration above but keeps the first dispatcher.
        if (plugins.containsKey(plugin.key)) {
            return
        }
        plugins.put(plugin.key, CallbackDispatcher(plugin, 2))
    }
}
