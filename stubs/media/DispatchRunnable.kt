// Stand-in for WorkManager's old delegate-result runnable (renamed package), which the registry's WorkManager no longer has.
package media

import androidx.work.ListenableWorker
import androidx.work.o_2
import com.google.common.util.concurrent.ListenableFuture
import worktrack.ConstraintTrackingWorker

/** kind 3: hands a delegate's result [future] on to the constraint-tracking [worker]. */
class DispatchRunnable(
    private val kind: Int,
    private val worker: ConstraintTrackingWorker,
    private val future: ListenableFuture<ListenableWorker.Result>,
) : Runnable {
    override fun run() {
        // Constraints that became unmet while the delegate ran ask for a retry instead.
        synchronized(worker.b) {
            if (worker.c) {
                worker.d.set(o_2())
            } else {
                worker.d.setFuture(future)
            }
        }
    }
}
