/*
 * A list section made of one header and exactly one content item, a three-by-three grid of memo
 * positions. The header holder binds the section header layout and shows only the title. The
 * single item holder is a MemoGridHolder, which receives this section so it can read the grid
 * positions. bindItem asks that holder to draw the whole grid, so the position argument plays no
 * part.
 */
package app.ui.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView.ViewHolder as C0_2

import com.sytenia.entity.WidgetMemoGridPosition

import databinding.SectionHeaderBinding
import app.section.AdapterConfig
import app.section.BaseListAdapter

class TitleGridSection(val title: String) : BaseListAdapter(AdapterConfig(AdapterConfig().apply {
    itemLayoutId = 2131558535
    headerLayoutId = 2131559034
})) {
    val rows = listOf(
        listOf(WidgetMemoGridPosition.topLeft, WidgetMemoGridPosition.topCenter, WidgetMemoGridPosition.topRight),
        listOf(WidgetMemoGridPosition.middleLeft, WidgetMemoGridPosition.center, WidgetMemoGridPosition.middleRight),
        listOf(WidgetMemoGridPosition.bottomLeft, WidgetMemoGridPosition.bottomCenter, WidgetMemoGridPosition.bottomRight)
    )
    
    // Row-major order of the grid: index 0 is topLeft, index 4 is center and index 8 is
    // bottomRight, nine entries in all.
    val positions = rows.flatten()
    
    override fun contentItemCount(): Int {
        return 1
    }
    
    override fun createHeaderHolder(view: View): C0_2 {
        val binding = SectionHeaderBinding.bind(view)
        return BindingViewHolder3(binding)
    }
    
    override fun createItemHolder(view: View): C0_2 {
        return MemoGridHolder(this, view)
    }
    
    // Holders that are not BindingViewHolder3, or that have a null binding, are left untouched.
    // Otherwise the title is set at 14sp and the subtitle and detail views are hidden.
    override fun bindHeader(holder: C0_2?) {
        val headerHolder = if (holder is BindingViewHolder3) holder else null
        if (headerHolder != null) {
            val binding = headerHolder.binding
            if (binding != null) {
                val titleView = binding.titleView as TextView
                titleView.text = title
                titleView.textSize = 14.0f
                (binding.subtitleView as TextView).visibility = 8
                (binding.detailView as TextView).visibility = 8
            }
        }
    }
    
    override fun bindItem(holder: C0_2, pos: Int) {
        (holder as MemoGridHolder).bindGrid()
    }
}
