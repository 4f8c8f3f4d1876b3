// Stand-in for WorkManager 2.7's ConstraintTrackingWorker (fields a-e), which the registry's WorkManager no longer has.
package worktrack

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import app.task.TaskRunnable
import com.google.common.util.concurrent.ListenableFuture

/**
 * Runs the worker named in its input data once that worker's constraints are met: [a] the
 * parameters, [b] the lock, [c] set when constraints became unmet, [d] the result, [e] the delegate.
 */
class ConstraintTrackingWorker(context: Context, @JvmField val a: WorkerParameters) :
    ListenableWorker(context, a) {
    @JvmField val b = Any()
    @JvmField @Volatile var c = false
    @JvmField val d: SettableFuture<ListenableWorker.Result> = SettableFuture.create()
    @JvmField var e: ListenableWorker? = null

    override fun startWork(): ListenableFuture<ListenableWorker.Result> {
        backgroundExecutor.execute(TaskRunnable(this, 24))
        return d
    }
}
