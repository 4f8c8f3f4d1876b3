/*
 * Applies a choice made in SearchDetailFragment's dialogs or controls, with kind selecting the
 * action: a widget size change that resizes the grid, a list of results copied into the fragment's
 * items, or a sort order switch. Kinds 0, 2 and the default each end by reloading results with a
 * reset, while kind 1 only shows the grid and hides the progress bar.
 */
package app.search

import android.view.View
import app.ui.WidgetUtils
import app.widget4.SortOrder
import app.widget4.WidgetSize
import com.sytenia.model.SearchType
import com.sytenia.ui.home.SearchDetailFragment

class SearchCallback(
    private val fragment: SearchDetailFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // Indexes outside 0 to 2 leave gridSize unchanged but still lead to a reload.
                when (value as Int) {
                    0 -> fragment.gridSize = WidgetSize.small
                    1 -> fragment.gridSize = WidgetSize.medium
                    2 -> fragment.gridSize = WidgetSize.large
                }
                fragment.viewAdapter?.let {
                    val isTablet = WidgetUtils.isTabletLayout(fragment.requireContext())
                    var span = fragment.binding!!.gridView.numColumns
                    // Only widget searches on a tablet change the span, e.g. medium gives 3
                    // columns; otherwise the grid's current column count is kept.
                    if(fragment.searchType== SearchType.widgets&&isTablet) {
                        span = when (fragment.gridSize) {
                            WidgetSize.small -> 5
                            WidgetSize.medium -> 3
                            WidgetSize.large -> 3
                            else -> 5
                        }
                    }
                    fragment.binding!!.gridView.numColumns = span
                    it.columns = span
                    it.notifyDataSetChanged()
                }
                fragment.loadResults(true)
            }
            // Replaces items wholesale, and viewAdapter must already exist here.
            1 -> {
                (value as List<Any>).let {
                    fragment.items.clear()
                    fragment.items.addAll(it)
                    fragment.viewAdapter!!.notifyDataSetChanged()
                }
                fragment.binding!!.gridView.visibility = View.VISIBLE
                fragment.binding!!.progressBar.visibility = View.INVISIBLE
            }
            2 -> {
                fragment.sortOrder = SortOrder.downloads
                fragment.setupGrid()
                fragment.loadResults(true)
            }
            else -> {
                fragment.sortOrder = SortOrder.createdAt
                fragment.setupGrid()
                fragment.loadResults(true)
            }
        }
    }
}
