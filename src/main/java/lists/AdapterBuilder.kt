package lists

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.section.BaseListAdapter

/**
 * A RecyclerView adapter made of sections (app.section.BaseListAdapter), shown one after another:
 * each section's header row, then its content rows. Each section gets view
 * types of its own, never reused, so a recycled holder always goes back to the section kind that
 * made it.
 */
class AdapterBuilder : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val sections = ArrayList<Pair<String, BaseListAdapter>>()
    private val viewTypeBases = HashMap<BaseListAdapter, Int>()
    private val sectionsByType = HashMap<Int, BaseListAdapter>()
    private var nextViewTypeBase = 0

    fun add(section: BaseListAdapter) {
        add(sections.size, java.util.UUID.randomUUID().toString(), section)
    }

    fun add(index: Int, tag: String, section: BaseListAdapter) {
        sections.add(index, tag to section)
        if (!viewTypeBases.containsKey(section)) {
            viewTypeBases[section] = nextViewTypeBase
            sectionsByType[nextViewTypeBase] = section
            nextViewTypeBase += KINDS
        }
    }

    fun insert(index: Int, tag: String, section: BaseListAdapter) {
        add(index, tag, section)
    }

    fun clear() {
        sections.clear()
    }

    override fun getItemCount(): Int = sections.sumOf { it.second.getSectionItemsTotal() }

    /** The section at an adapter position, its row kind and the row's index among its content. */
    private fun locate(position: Int): Triple<BaseListAdapter, Int, Int> {
        var start = 0
        for ((_, section) in sections) {
            val total = section.getSectionItemsTotal()
            if (position < start + total) {
                var offset = position - start
                if (section.hasHeader()) {
                    if (offset == 0) return Triple(section, HEADER, 0)
                    offset--
                }
                return Triple(section, ITEM, offset)
            }
            start += total
        }
        throw IndexOutOfBoundsException("No row at position $position")
    }

    override fun getItemViewType(position: Int): Int {
        val (section, kind, _) = locate(position)
        return viewTypeBases.getValue(section) + kind
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val kind = viewType % KINDS
        val section = sectionsByType.getValue(viewType - kind)
        val layout = if (kind == HEADER) section.getHeaderLayout() else section.getContentLayout()
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return if (kind == HEADER) section.getHeaderViewHolder(view) else section.getItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (section, kind, index) = locate(position)
        if (kind == HEADER) section.onBindHeaderViewHolder(holder) else section.onBindItemViewHolder(holder, index)
    }

    private companion object {
        const val HEADER = 0
        const val ITEM = 1
        const val KINDS = 2
    }
}
