/*
 * Scroll listener that starts GifLoadMoreCoroutine for the next page once the grid nears its end.
 */
package app.detail

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlinx.coroutines.launch

class GifInfiniteScrollListener(private val fragment: GifSearchFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.getLayoutManager() as StaggeredGridLayoutManager
        val lastVisibleItemPositions = IntArray(layoutManager.getSpanCount())
        layoutManager.findLastVisibleItemPositions(lastVisibleItemPositions)
        // Stop unless the furthest visible item across all spans is within four of the end; with
        // 20 items the threshold is 16, so positions 16 to 19 pass.
        if ((lastVisibleItemPositions.maxOrNull() ?: 0) < ((recyclerView.getAdapter()?.getItemCount() ?: 0) - 4)) {
            return
        }
        // Skips while a page is already loading or when there is no token for a next page.
        if (fragment.loading || fragment.nextToken == null) {
            return
        }
        fragment.getViewLifecycleOwner().lifecycleScope.launch { GifLoadMoreCoroutine(fragment).loadMore() }
    }
}
