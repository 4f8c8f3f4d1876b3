@file:JvmName("WorkResults")

package androidx.work

/** A worker result that failed (ListenableWorker.Result.failure()). */
fun n_2(): ListenableWorker.Result = ListenableWorker.Result.failure()

/** A worker result that asks for a retry (ListenableWorker.Result.retry()). */
fun o_2(): ListenableWorker.Result = ListenableWorker.Result.retry()
