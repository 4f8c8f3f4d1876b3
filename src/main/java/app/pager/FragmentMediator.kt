package app.pager

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.walkthrough.WalkthroughAdapter

/**
 * Keeps the walkthrough pages' lifecycles in step with the pager: the page on screen may resume,
 * every other added page is held at STARTED, and only the page on screen shows its menu.
 */
class FragmentMediator {
    /** The WalkthroughAdapter this mediator serves. */
    var adapter: Any? = null
    var primaryItemId: Long = -1L
    var pager: ViewPager2? = null
    var pageCallback: Any? = null
    var dataObserver: Any? = null
    var lifecycleObserver: Any? = null

    /**
     * Does nothing while transactions are not allowed, while the pager scrolls, or when the page
     * on screen is unchanged and [dataSetChanged] is false.
     */
    fun updateFragmentLifecycles(dataSetChanged: Boolean) {
        val adapter = adapter as? WalkthroughAdapter ?: return
        val pager = pager ?: return
        if (adapter.fragmentManager.isStateSaved || pager.scrollState != ViewPager2.SCROLL_STATE_IDLE) {
            return
        }
        if (adapter.fragmentsById.isEmpty() || adapter.itemCount == 0) {
            return
        }
        val currentItem = pager.currentItem
        if (currentItem >= adapter.itemCount) {
            return
        }
        val currentItemId = adapter.getItemId(currentItem)
        if (currentItemId == primaryItemId && !dataSetChanged) {
            return
        }
        val currentFragment = adapter.fragmentsById.get(currentItemId)
        if (currentFragment == null || !currentFragment.isAdded) {
            return
        }
        primaryItemId = currentItemId
        val transaction = adapter.fragmentManager.beginTransaction()
        var toResume: Fragment? = null
        for (index in 0 until adapter.fragmentsById.size()) {
            val itemId = adapter.fragmentsById.keyAt(index)
            val fragment = adapter.fragmentsById.valueAt(index)
            if (!fragment.isAdded) {
                continue
            }
            if (itemId != primaryItemId) {
                transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            } else {
                toResume = fragment
            }
            fragment.setMenuVisibility(itemId == primaryItemId)
        }
        if (toResume != null) {
            transaction.setMaxLifecycle(toResume, Lifecycle.State.RESUMED)
        }
        if (!transaction.isEmpty) {
            transaction.commitNow()
        }
    }

    companion object {
        /** The ViewPager2 whose inner list [recyclerView] is. */
        @JvmStatic
        fun findPager(recyclerView: RecyclerView): ViewPager2 {
            val parent = recyclerView.parent
            if (parent is ViewPager2) {
                return parent
            }
            throw IllegalStateException("Expected ViewPager2 instance. Got: $parent")
        }
    }
}
