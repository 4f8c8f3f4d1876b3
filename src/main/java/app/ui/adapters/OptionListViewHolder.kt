/*
 * Builds an option row. It finds the inner RecyclerView, gives it a horizontal layout with
 * spacing, and attaches a new ColorAdapter tagged with the given OptionType as its ownership. The
 * adapter field keeps that ColorAdapter for callers to fill, and rows of type shadow also get a
 * fixed background colour.
 */
package app.ui.adapters

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.C0_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sytenia.R

import decoration.SpacingItemDecoration

class OptionListViewHolder(rootView: View, type: OptionType) : C0_2(rootView) {
    val adapter: ColorAdapter
    
    init {
        val context = itemView.context
        val view = itemView.findViewById<RecyclerView>(R.id.recycler_option_item)
        if (view != null) {
            view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        if (view != null) {
            view.addItemDecoration(SpacingItemDecoration(8))
        }
        adapter = ColorAdapter(context)
        adapter.ownership = type
        view.adapter = adapter
        if (type == OptionType.shadow) {
            view.setBackgroundColor(Color.parseColor("#F2F2F7"))
        }
    }
}
