package app.sections

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.section.AdapterConfig
import app.section.BaseListAdapter
import app.ui.adapters.BindingViewHolder3
import app.ui.adapters.HorizontalListHolder2
import com.sytenia.R
import com.sytenia.entity.SearchEntity
import databinding.SectionHeaderBinding

/**
 * A recommended section of the search page: a title row (tapping it runs [onTitleClick] with the
 * title) over one horizontal row of [items] (each opens its detail). The title row's subtitle and
 * detail take [subtitleVisibility]; the last section keeps a 250 px bottom margin.
 */
class SectionListItem(
    val title: String,
    val items: List<SearchEntity>,
    val isLast: Boolean,
    val onTitleClick: (String) -> Unit,
    val subtitleVisibility: Int
) : BaseListAdapter(AdapterConfig(AdapterConfig().apply {
    itemLayoutId = R.layout.p5w2_row_section_list
    headerLayoutId = R.layout.item_section_title
})) {

    override fun contentItemCount(): Int = 1

    override fun createHeaderHolder(view: View): RecyclerView.ViewHolder =
        BindingViewHolder3(SectionHeaderBinding.bind(view))

    override fun createItemHolder(view: View): RecyclerView.ViewHolder = HorizontalListHolder2(view)

    override fun bindHeader(holder: RecyclerView.ViewHolder?) {
        val binding = (holder as? BindingViewHolder3)?.binding ?: return
        binding.titleView.text = title
        binding.subtitleView.visibility = subtitleVisibility
        binding.detailView.visibility = subtitleVisibility
        binding.root.setOnClickListener { onTitleClick(title) }
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, pos: Int) {
        val adapter = (holder as HorizontalListHolder2).adapter
        adapter.items = items.toMutableList()
        adapter.itemLimit = items.size
        adapter.notifyDataSetChanged()
        val params = holder.itemView.layoutParams as? android.view.ViewGroup.MarginLayoutParams ?: return
        params.bottomMargin = if (isLast) 250 else 0
        holder.itemView.layoutParams = params
    }
}
