package runnable

import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.ui.setting.SettingFragment

/**
 * Rebuilds the settings list and puts a saved scroll position back (the settings page passes kind
 * 21): the rows are built again and the list's layout manager gets [state] again. Nothing happens
 * when the view is gone.
 */
class ScrollRestoreRunnable(
    private val kind: Int,
    private val target: Any,
    private val state: Parcelable?,
) : Runnable {
    override fun run() {
        val binding = (target as SettingFragment).binding ?: return
        target.buildSettingList()
        (binding.recyclerView as RecyclerView).layoutManager?.onRestoreInstanceState(state)
    }
}
