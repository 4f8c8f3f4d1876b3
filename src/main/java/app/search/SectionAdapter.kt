/*
 * Shows each section as a title above a nested grid of that section's items. Each bind creates a
 * new WidgetAdapter and copies the section's items into it. The grid's column count depends on the
 * widget type's ordinal and on whether the tablet layout is in use. When showBottomMargin is set,
 * the last section also gets extra space below it.
 */
package app.search

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.WidgetDesignCategoryBinding
import app.section.AdapterConfig
import app.section.BaseListAdapter
import com.sytenia.R

class SectionAdapter(
    private val sections: List<SearchWidgetDesignSectionData>,
    private val showBottomMargin: Boolean,
) : BaseListAdapter(
    AdapterConfig(AdapterConfig().apply { layoutRes = R.layout.widget_design_category })
) {

    override fun getItemCount(): Int = sections.size

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return SectionViewHolder(WidgetDesignCategoryBinding.bind(view))
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SectionViewHolder
        val section = sections[position]

        val binding = holder.binding
        val context = binding.root.context

        val isTablet = app.ui.WidgetUtils.isTabletLayout(context)
        val widgetType = section.widgetType
        // Columns per row, by widget type and screen class
        val widgetsPerRow: Int = if (isTablet) {
            // For example, ordinal 1 gives 3 columns on a tablet and 2 on a phone. Any ordinal
            // above 2 throws NoWhenBranchMatchedException on both screen classes.
            when (widgetType.ordinal) {
                0 -> 5
                1 -> 3
                2 -> 2
                else -> throw NoWhenBranchMatchedException()
            }
        } else {
            when (widgetType.ordinal) {
                0 -> 4
                1, 2 -> 2
                else -> throw NoWhenBranchMatchedException()
            }
        }

        binding.titleView.text = section.title
        binding.recyclerView.layoutManager = GridLayoutManager(context, widgetsPerRow)
        // With nested scrolling off, the inner grid does not scroll on its own. It moves along
        // with the outer list.
        binding.recyclerView.isNestedScrollingEnabled = false

        // A new adapter on every bind keeps recycled holders from sharing item lists between
        // sections.
        val adapter = WidgetAdapter(widgetType)
        val newItems = section.items

        // The section's items are copied into the adapter's own list, not shared with it. The !!
        // throws if WidgetAdapter exposes no list.
        val items = adapter.items!!
        items.clear()
        items.addAll(newItems)
        adapter.notifyDataSetChanged()

        binding.recyclerView.adapter = adapter

        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Only the last position gets 250 px, and only when showBottomMargin is true. With 3
        // sections, position 2 gets 250 and the others get 0. Setting 0 matters because a recycled
        // holder may still carry the old margin.
        layoutParams.bottomMargin = if (showBottomMargin && position == sections.lastIndex) 250 else 0
        holder.itemView.layoutParams = layoutParams
    }
}
