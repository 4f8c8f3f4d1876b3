package app.detail

import com.google.android.gms.tasks.OnSuccessListener

/**
 * A task success listener that hands the task's result to [callback]; [kind] names the call
 * site.
 */
class TaskCallback(val kind: Int, private val callback: (Any?) -> Any?) : OnSuccessListener<Any?> {

    override fun onSuccess(result: Any?) {
        callback(result)
    }
}
