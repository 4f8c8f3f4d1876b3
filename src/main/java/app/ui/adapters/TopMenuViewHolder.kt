/*
 * Sets up a horizontal RecyclerView inside the row with SpacingItemDecoration(8) and a height from
 * R.dimen.top_menu_height, then fills it with a MultiTypeAdapter over four TopMenuType entries in
 * a fixed order.
 */
package app.ui.adapters

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.R
import com.sytenia.entity.TopMenuType
import decoration.SpacingItemDecoration

class TopMenuViewHolder(rootView: View) : RecyclerView.ViewHolder (rootView) {
    val menuAdapter:MultiTypeAdapter

    init {
        val context = itemView.context

        val recyclerView = itemView.findViewById<RecyclerView>(R.id.REVIEW_ID)

        recyclerView?.setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
        recyclerView?.addItemDecoration(SpacingItemDecoration(8))
        // The earlier safe calls skip silently when REVIEW_ID is absent, but this `!!` then throws
        // NullPointerException.
        recyclerView!!.getLayoutParams().height = context.resources.getDimensionPixelSize(R.dimen.top_menu_height)

        val menuType = listOf(TopMenuType.widget, TopMenuType.livephoto, TopMenuType.iconset, TopMenuType.help)
        val adapter = MultiTypeAdapter(2)
        adapter.context = context
        adapter.items = menuType
        menuAdapter = adapter
        recyclerView.setAdapter(menuAdapter)

    }
}
