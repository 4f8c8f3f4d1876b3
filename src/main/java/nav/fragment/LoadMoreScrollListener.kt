/*
 * Asks for the next page when the list scrolls near its end. It blocks further requests until the
 * item count grows, and it restarts the page count when the count shrinks.
 */
package nav.fragment

import android.widget.AbsListView

class LoadMoreScrollListener(private val loadMoreListener: LoadMoreListener) : AbsListView.OnScrollListener {

    private var previousTotal = 0
    private var loading = false
    private var page = 0

    override fun onScroll(absListView: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if (totalItemCount < previousTotal) {
            this.page = 0
            this.previousTotal = totalItemCount
            if (totalItemCount == 0) loading = true
        }
        if (loading && totalItemCount > previousTotal) {
            loading = false
            previousTotal = totalItemCount
            page++
        }
        // This fires within three items of the end: total 20, visible 8 and first 9 give 12 <= 12,
        // so page + 1 is requested.
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + 3) {
            // The page counter only advances once the requested items have arrived
            loadMoreListener.onLoadMore(page + 1, totalItemCount)
            loading = true
        }
    }

    override fun onScrollStateChanged(absListView: AbsListView, scrollState: Int) {

    }
}
