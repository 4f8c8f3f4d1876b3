/*
 * Adapts several callbacks to one three-argument function, with the action code deciding which
 * argument is used and what it drives. Action 0 moves the parent SearchFragment's pager to the
 * page of the chosen SearchType. The other codes pass a Throwable to a handler, unlock a Mutex or
 * release a Semaphore permit. Every branch returns Unit.
 */
package app.search

import com.sytenia.model.SearchType
import com.sytenia.ui.home.SearchFragment
import kotlinx.coroutines.CancellableContinuation as LockWaiter
import kotlinx.coroutines.sync.Mutex as OwnedLock
import kotlinx.coroutines.sync.Semaphore as PermitPool

class SearchTypeSelector(
    val target: Any?,
    val action: Int,
) : (Any?, Any?, Any?) -> Any {

    /**
     * The waiter is not kept; this form only selects the Mutex unlock branch.
     */
    constructor(lock: OwnedLock, waiter: LockWaiter<*>) : this(lock, 2)

    override fun invoke(first: Any?, second: Any?, third: Any?): Any {
        when (action) {
            0 -> {
                val fragment = target as SearchFragment3
                val searchType = second as SearchType
                val searchFragment = fragment.parentFragment as? SearchFragment
                if (searchFragment != null) {
                    // Page index of the search type in the search pager
                    val index = when (searchType) {
                        SearchType.recommend -> 0
                        SearchType.templates -> 1
                        SearchType.widgets -> 2
                        SearchType.iconsets -> 3
                        SearchType.wallpapers -> 4
                        SearchType.icons -> 5
                        else -> -1
                    }
                    // Types without a page map to -1 and leave the pager where it is; for example,
                    // templates moves it to page 1.
                    if (index >= 0) {
                        // Throws if the parent's binding is null.
                        searchFragment.binding!!.viewPager.currentItem = index
                    }
                }
                return Unit
            }
            1 -> {
                val handler = target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.n_2
                handler.invoke(first as Throwable)
            }
            // Each call releases the lock once, so it has to follow a successful lock.
            2 -> {
                val lock = target as OwnedLock
                // The public Mutex clears the owner itself in unlock(null).
                lock.unlock(null)
            }
            else -> {
                val permits = target as PermitPool
                permits.release()
            }
        }
        return Unit
    }
}
