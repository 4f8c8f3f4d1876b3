package tasks

import android.content.Context
import android.widget.Toast

/**
 * A message posted to the main thread: shown as a toast of the given duration
 * (Toast.LENGTH_SHORT 0 or LENGTH_LONG 1) when kind is 1.
 */
class DelayedUpdateTask(
    private val context: Context,
    private val message: String,
    private val duration: Int,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            1 -> Toast.makeText(context, message, duration).show()
        }
    }
}
