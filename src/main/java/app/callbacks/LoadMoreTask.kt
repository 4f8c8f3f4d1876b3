package app.callbacks

import app.search.BrowseFragment
import com.sytenia.model.SearchType

/**
 * Posted when a browse list is scrolled to its end: the next page of genre rows (ten more) is
 * shown while rows are left.
 */
class LoadMoreTask(
    private val kind: Int,
    private val fragment: BrowseFragment,
    private val searchType: SearchType,
) : Runnable {
    override fun run() {
        if (fragment.view == null || fragment.genreDetails.size <= fragment.pageSize) return
        fragment.pageSize += 10
        fragment.loadItems(searchType, fragment.pageSize)
    }
}
