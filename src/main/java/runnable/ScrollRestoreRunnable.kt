package runnable

import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.ui.setting.SettingFragment

/**
 * Puts a saved scroll position back (the settings page passes kind 21): the settings list's layout
 * manager gets [state] again, once the rebuild that was queued before this has run. Nothing happens
 * when the view is gone.
 */
class ScrollRestoreRunnable(
    private val kind: Int,
    private val target: Any,
    private val state: Parcelable?,
) : Runnable {
    override fun run() {
        val binding = (target as SettingFragment).binding ?: return
        (binding.recyclerView as RecyclerView).layoutManager?.onRestoreInstanceState(state)
    }
}
