package app.listeners

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.search.SearchFragment3

/** Pull-to-refresh of a list; kind 19 is the search results list, which searches again. */
class WidgetClickIndexTracker(
    private val target: Any,
    private val kind: Int,
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        when (kind) {
            19 -> (target as SearchFragment3).runSearch(true)
        }
    }
}
