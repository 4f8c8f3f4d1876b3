package app.pager

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle
import app.walkthrough.WalkthroughAdapter

/**
 * A page bind that had to wait because the fragment state was saved: retried on the next lifecycle
 * event that allows transactions, once, and only while the page is on screen.
 */
internal class PendingBind(
    private val adapter: WalkthroughAdapter,
    private val holder: FragmentViewHolder,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (adapter.fragmentManager.isStateSaved) {
            return
        }
        source.lifecycle.removeObserver(this)
        if (holder.itemView.isAttachedToWindow) {
            adapter.bindFragmentToHolder(holder)
        }
    }
}
