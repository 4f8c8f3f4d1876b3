/*
 * Sets up the row's nested RecyclerView once per holder: a horizontal layout, 8-unit item spacing,
 * and a ColorAdapter built with the holder's context whose ownership is the type passed in.
 */
package app.ui.adapters

import app.ui.adapters.OptionType as AppLanguage
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.R
import decoration.SpacingItemDecoration

/**
 * Row hosting a horizontal RecyclerView backed by a [ColorAdapter].
 */
class HorizontalListViewHolder(rootView: View, type: AppLanguage) : RecyclerView.ViewHolder(rootView) {

    val adapter: ColorAdapter

    init {
        val context = itemView.context
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView?.addItemDecoration(SpacingItemDecoration(8))
        // The type is fixed when the holder is created, so a row needing another type needs
        // another holder.
        adapter = ColorAdapter(context).apply { ownership = type }
        recyclerView.adapter = adapter
    }
}
