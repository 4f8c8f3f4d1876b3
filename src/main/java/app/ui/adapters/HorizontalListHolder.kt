/*
 * Builds a row that hosts a horizontal nested list. The owning adapter's options feed a new
 * MultiTypeAdapter, and the row's list gets a horizontal layout manager, an 8dp spacing decoration
 * and that adapter.
 */
package app.ui.adapters

import app.binding.ListContainerBinding
import app.ui.mixed.MultiTypeAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import decoration.SpacingItemDecoration

class HorizontalListHolder(optionsAdapter: OptionsAdapter, binding: ListContainerBinding) :
    RecyclerView.ViewHolder(binding.root) {

        val adapter: MultiTypeAdapter
        init
        {
            // Throws unless options holds a ControlType.
            val controlType = optionsAdapter.options as app.ui.adapters.ControlType
            adapter = MultiTypeAdapter(controlType)
            val recyclerView = binding.list
            val context = itemView.context
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            val dpToPixels = ResourceIdsUtils.dpToPixels(8, itemView.context)
            // Added once in init, so rebinding the holder never stacks decorations.
            recyclerView.addItemDecoration(SpacingItemDecoration(dpToPixels))
            recyclerView.adapter = adapter
        }
    }
