// Stand-in for the Moloco SDK (com.moloco.sdk:moloco-sdk), which the registry does not serve.
package I

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

/** Collector that stores each emitted value in its state flow (kind 7: the web view's can-close flag). */
class k(private val target: MutableStateFlow<Boolean>, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        target.value = value as Boolean
    }
}
