/*
 * Holds a row with a horizontal list: init finds the list view, gives it a horizontal
 * LinearLayoutManager with 8-unit spacing, attaches a new WidgetAdapter and adds a
 * PagingScrollListener that receives this holder.
 */
package app.ui.adapters

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import decoration.SpacingItemDecoration
import com.sytenia.R

class HorizontalListHolder2(rootView: View) : RecyclerView.ViewHolder(rootView) {
    /**
     * Set once in init and public, so callers fill the list through this adapter.
     */
    val adapter: WidgetAdapter

    init {
        val view = rootView.context.let {
            rootView.findViewById<RecyclerView>(R.id.rvList4).apply {
                layoutManager = LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
                addItemDecoration(
                    SpacingItemDecoration(8)
                )
            }
        }
        adapter = WidgetAdapter(view.context)
        view.adapter = adapter

        view.addOnScrollListener(
            PagingScrollListener(this)
        )
    }

}
