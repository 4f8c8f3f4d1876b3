package emitter

import disposable.DisposableResource
import disposal.DisposableState
import observer.SuccessObserver
import java.util.concurrent.atomic.AtomicReference

/**
 * Hands one signal to [downstream]. The slot holds the resource to release; swapping in
 * DISPOSED lets only the first signal through.
 */
class SuccessEmitter(@JvmField val downstream: SuccessObserver) : AtomicReference<DisposableResource?>() {

    fun onComplete() {
        if (get() !== DisposableState.DISPOSED) {
            val d = getAndSet(DisposableState.DISPOSED)
            if (d !== DisposableState.DISPOSED) {
                try {
                    downstream.onComplete()
                } finally {
                    d?.dispose()
                }
            }
        }
    }
}
