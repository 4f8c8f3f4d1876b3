package effects

import com.sytenia.ui.home.SearchDetailFragment
import nav.fragment.LoadMoreListener

/** The search result grid's end-of-list action (the page passes kind 13): the page loads its results. */
class EffectPresets(private val fragment: SearchDetailFragment, private val kind: Int) : LoadMoreListener {
    override fun onLoadMore(page: Int, count: Int) {
        fragment.loadResults(false)
    }
}
