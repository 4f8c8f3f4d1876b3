package app.search

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.sytenia.ui.home.FavoriteDetailFragment

/** The favourites grid's end-of-list action: scrolling down to the last item loads the results. */
class FavoriteScrollListener(
    private val layoutManager: StaggeredGridLayoutManager,
    private val fragment: FavoriteDetailFragment,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy <= 0) return
        // A staggered grid reports one last position per span; the largest is the true end.
        val positions = layoutManager.findLastVisibleItemPositions(null)
        val lastVisibleItem = positions.maxOrNull() ?: 0
        if (lastVisibleItem >= layoutManager.itemCount - 1) {
            fragment.fetchResults(false)
        }
    }
}
