/*
 * Serves SearchFragment2 as a one-argument callback whose kind picks its role. Kind 0 takes a size
 * index: it sets the fragment's image size, recomputes the grid's column count for the view and
 * the adapter, and always reloads the search. Any other kind takes a list of results, replaces the
 * fragment's items with it and refreshes the adapter.
 */
package app.search

import android.widget.GridView
import com.sytenia.model.SearchType
import app.logging2.CodecCallbacks
import app.widget4.WidgetSize as SourceKind
import app.ui.WidgetUtils

class GridLayoutCallback(val kind: Int, val owner: SearchFragment2) : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        when (kind) {
            0 -> {
                // Indexes 0, 1 and 2 map to small, medium and large. Any other Int leaves
                // imageSize as it was but still runs the rest, and a non-Int parameter throws
                // ClassCastException.
                when (param as Int) {
                    0 -> owner.imageSize = SourceKind.small
                    1 -> owner.imageSize = SourceKind.medium
                    2 -> owner.imageSize = SourceKind.large
                }
                // Update GridView columns by size category
                if (owner.viewAdapter != null) {
                    val context = owner.requireContext()
                    val isTablet = WidgetUtils.isTabletLayout(context)
                    // For example, a widgets search on a tablet gets 3 columns for medium or large
                    // and 5 for small. Phones and other search types keep whatever numColumns the
                    // grid already has.
                    val columns = if (owner.searchType == SearchType.widgets && isTablet) {
                        // Tablet: column count by image size
                        when (owner.imageSize) {
                            SourceKind.medium, SourceKind.large -> 3
                            else -> 5
                        }
                    } else {
                        // Otherwise keep the current column count
                        (owner.binding!!.grid as GridView).numColumns
                    }
                    (owner.binding!!.grid as GridView).numColumns = columns
                    // Update the adapter's column count
                    (owner.viewAdapter
                        ?: throw UninitializedPropertyAccessException("lateinit property viewAdapter has not been initialized"))
                        .columns = columns
                    // Refresh the adapter
                    (owner.viewAdapter
                        ?: throw UninitializedPropertyAccessException("lateinit property viewAdapter has not been initialized"))
                        .notifyDataSetChanged()
                }
                // The reload runs whether or not the grid was updated.
                owner.loadSearch(true)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val items = param as List<Nothing>
                // Called with no arguments before the list is replaced.
                CodecCallbacks.relayFourth(*arrayOf<Any>())

                // Replace the whole list in the adapter
                owner.items.clear()
                // The adapter reads owner.items, so the old contents are dropped before the new
                // ones are added.
                owner.items.addAll(items)
                (owner.viewAdapter
                    ?: throw UninitializedPropertyAccessException("lateinit property viewAdapter has not been initialized"))
                    .notifyDataSetChanged()
            }
        }
    }
}
