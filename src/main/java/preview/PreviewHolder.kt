package preview

import android.os.Handler

/**
 * What a receiver of kind 22 (ActionBroadcastReceiver) hands its work to: the handler the work is
 * posted on, and the refresh that ViewRunnable kind 19 runs there.
 */
interface PreviewHolder {
    val handler: Handler
    fun refresh()
}
