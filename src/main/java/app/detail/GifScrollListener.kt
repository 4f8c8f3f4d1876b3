/*
 * Appends the next page of GIF search results to an ItemPickerSheet's list as the user scrolls
 * near the end of a staggered grid. It reads and writes the fragment's loading flag, searchText,
 * selectedKey cursor and adapter. SearchQueryListener resets the same state when a new search
 * starts.
 */
package app.detail

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.logging2.CodecCallbacks
import app.widget4.WidgetHelper
import kotlinx.coroutines.launch

internal class GifScrollListener(
    private val fragment: ItemPickerSheet,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = (recyclerView.layoutManager as StaggeredGridLayoutManager)
        // A staggered grid reports one last visible position per span, so the largest of them is
        // taken as the last visible item.
        val positions = IntArray(layoutManager.spanCount)
        layoutManager.findLastVisibleItemPositions(positions)
        val lastVisibleItem = positions.maxOrNull() ?: 0
        // Load the next page once the last visible item is within four of the end.
        if (lastVisibleItem >= (recyclerView.adapter?.itemCount ?: 0) - 4) {
            // The loading flag keeps page requests from overlapping, and a null selectedKey skips
            // the fetch entirely.
            if (!fragment.loading && fragment.selectedKey != null) {
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    val urlHandler = WidgetHelper.shared
                    fragment.loading = true
                    try {
                        // An empty search text falls back to the default query "anime", the same
                        // one SearchQueryListener loads when the box is cleared.
                        val response = (if (fragment.searchText.isEmpty()) {
                            urlHandler.searchGifs(
                                "anime",
                                fragment.selectedKey,
                            )
                        } else {
                            urlHandler.searchGifs(
                                fragment.searchText,
                                fragment.selectedKey,
                            )
                        })
                        response?.let {
                            // The page is appended to a copy of the current list because
                            // ListAdapter.submitList ignores a resubmitted list instance.
                            val newItems =
                                fragment.adapter.currentList.toMutableList()
                            newItems.addAll(it.results)
                            fragment.adapter.submitList(newItems)
                            // The response's next value becomes the cursor for the following
                            // scroll-triggered request.
                            fragment.selectedKey = it.next
                        }
                    } catch (e: Exception) {
                        CodecCallbacks.logError()
                    }
                    // Cleared after both success and a caught failure, so that further scrolling
                    // can request again.
                    fragment.loading = false
                }
            }
        }
    }
}
