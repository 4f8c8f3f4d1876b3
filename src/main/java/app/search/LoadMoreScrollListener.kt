/*
 * Watches a RecyclerView and, once the last item is on screen, posts a LoadMoreTask for the
 * fragment and search type to the main thread.
 */
package app.search

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.LoadMoreTask
import com.sytenia.model.SearchType

class LoadMoreScrollListener(val fragment: BrowseFragment, val searchType: SearchType) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // The cast requires a LinearLayoutManager; any other layout manager throws
        // ClassCastException.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()

        // With 5 visible items starting at position 15 out of 20, the condition holds. It stays
        // true on every scroll event at the end, so each event posts another task. A position of
        // -1 means nothing is visible and is skipped.
        if (visibleItemCount + pastVisibleItems >= totalItemCount && pastVisibleItems >= 0) {
            Handler(Looper.getMainLooper()).post(LoadMoreTask(13, fragment, searchType))
        }
    }
}
