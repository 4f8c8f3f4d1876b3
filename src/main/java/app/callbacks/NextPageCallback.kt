package app.callbacks

import app.search.ResultsListUpdater
import app.search.SearchResultsFragment
import nav.fragment.LoadMoreListener

/** The search results grid's end-of-list action (the page passes kind 11): the next page is appended. */
class NextPageCallback(private val fragment: SearchResultsFragment, private val kind: Int) : LoadMoreListener {
    override fun onLoadMore(page: Int, count: Int) {
        fragment.viewModel.performSearch(fragment.searchType, fragment.user, page) { results, _ ->
            results?.let(ResultsListUpdater(fragment, 0, 0))
        }
    }
}
