package support

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Between start() and stop(), hands every colour of the nearest ColorStreamOwner above [view] to
 * the view, on the main thread.
 */
class ColorSubscription<T>(private val view: T) where T : View, T : FlowCollector<Int> {
    private var job: Job? = null

    fun start() {
        var parent = view.parent
        while (parent != null && parent !is ColorStreamOwner) parent = parent.parent
        val owner = parent as? ColorStreamOwner ?: return
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch { owner.getColorStream().collect(view) }
    }

    fun stop() {
        job?.cancel()
        job = null
    }
}
