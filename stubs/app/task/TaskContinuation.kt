// Stand-in for Firebase Remote Config's continuation after storing defaults (renamed package), which the registry does not serve.
package app.task

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/** Kind 4: once the defaults are stored, the setting of defaults completes with no result. */
class TaskContinuation<T>(private val kind: Int) : SuccessContinuation<T, Void?> {
    override fun then(result: T): Task<Void?> = Tasks.forResult(null)
}
