package callbacks

import android.view.View
import app.widget4.WidgetSize
import com.sytenia.ui.home.SearchDetailFragment

/**
 * The search result page's callbacks, by [kind]: 0 the size switch (option 1 medium, 2 large, any
 * other small; a change lays the grid out again and searches again), 1 the results (they replace
 * the grid's items and the progress hides).
 */
class FragmentCallback(private val fragment: SearchDetailFragment, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val size = when (value as Int) {
                    1 -> WidgetSize.medium
                    2 -> WidgetSize.large
                    else -> WidgetSize.small
                }
                if (size != fragment.gridSize) {
                    fragment.gridSize = size
                    fragment.setupGrid()
                    fragment.loadResults(true)
                }
            }
            else -> {
                val binding = fragment.binding ?: return Unit
                fragment.items.clear()
                (value as List<*>?)?.let { results -> fragment.items.addAll(results.filterNotNull()) }
                fragment.viewAdapter.notifyDataSetChanged()
                binding.progressBar.visibility = View.GONE
            }
        }
        return Unit
    }
}
