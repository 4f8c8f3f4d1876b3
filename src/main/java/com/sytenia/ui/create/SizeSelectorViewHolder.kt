/*
 * Sets up a horizontal, spaced list offering widget sizes and exposes its WidgetAdapter through
 * adapter.
 */
package com.sytenia.ui.create

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import decoration.SpacingItemDecoration
import app.search.WidgetAdapter
import app.widget4.WidgetSize

class SizeSelectorViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
    val adapter: WidgetAdapter

    init {
        val context = itemView.context
        val recyclerView = itemView.findViewById<RecyclerView>(2131362442)
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView?.addItemDecoration(SpacingItemDecoration(8))
        val sizeAdapter = WidgetAdapter()
        // The list is fixed to three entries, in small, medium, large order.
        sizeAdapter.items = arrayListOf(WidgetSize.small, WidgetSize.medium, WidgetSize.large)
        adapter = sizeAdapter
        recyclerView.adapter = adapter
    }
}
