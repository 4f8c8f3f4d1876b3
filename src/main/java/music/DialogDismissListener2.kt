package music

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import kotlin.jvm.internal.Ref

/**
 * Handles dialog dismissal cleanup for the notification access dialog:
 * clears the prompt flag, unregisters the lifecycle observer and runs the callback.
 */
class DialogDismissListener2(
    val isShowingPromptInActivity: Ref.BooleanRef,
    val activity: AppCompatActivity,
    val lifecycleWatcher: NotificationAccessObserver,
    val onDismissCallback: (() -> Unit)?
) : DialogInterface.OnDismissListener {

    /**
     * Runs on every dismissal, whichever button or path caused it. The callback runs last, after
     * the flag is cleared and the watcher is passed to lifecycle.c.
     */
    override fun onDismiss(dialog: DialogInterface) {
        isShowingPromptInActivity.element = false
        activity.lifecycle.removeObserver(lifecycleWatcher)
        onDismissCallback?.invoke()
    }
}
