/*
 * Reveals every loaded item once a rightward scroll reaches the end of the owner's list, by
 * raising the adapter's itemLimit to its items size and notifying the adapter.
 */
package app.ui.adapters

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// Shows all loaded items once the list is scrolled forward to its end.
class PagingScrollListener(val owner: HorizontalListHolder2) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val first = layoutManager.itemCount
        val last = layoutManager.findLastCompletelyVisibleItemPosition()

        // With first at 10, the check passes once position 9 is completely visible and dx is
        // positive; a leftward or vertical scroll never triggers it.
        if (dx > 0 && last >= first - 1) {
            val adapter = owner.adapter
            val itemLimit = adapter.itemLimit
            adapter.itemLimit = adapter.items.size
            adapter.notifyItemRangeInserted(itemLimit, adapter.itemLimit - itemLimit)
            adapter.notifyDataSetChanged()
        }
    }
}
