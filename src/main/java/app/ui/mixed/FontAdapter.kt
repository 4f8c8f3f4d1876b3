/*
 * Lists the text editors' fonts in a RecyclerView, each row a TextView built in code that shows an
 * option's displayName in that option's own font. selectedIndex is the only state: binding paints
 * that row black and the rest gray, and a tap moves it, rebinds every row, then hands the chosen
 * option to onFontSelected.
 */
package app.ui.mixed

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.WidgetUtils

/**
 * The font row of the text editors: each font's name drawn in that font; a tap selects it and
 * hands the TextEditFontOption to onFontSelected.
 */
class FontAdapter(
    val items: List<TextEditFontOption>,
    private val onFontSelected: (Any?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index into items of the highlighted row; it starts at 0, so the first font shows as chosen
     * before any tap.
     */
    var selectedIndex: Int = 0

    class FontHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val density = parent.resources.displayMetrics.density
        val label = TextView(parent.context).apply {
            gravity = Gravity.CENTER
            // 12 dp on the sides and half that above and below; at density 2.0 that is 24 px and
            // 12 px.
            val pad = (12 * density).toInt()
            setPadding(pad, pad / 2, pad, pad / 2)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return FontHolder(label)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val option = items[position]
        val label = (holder as FontHolder).label
        label.text = option.displayName
        WidgetUtils.applyCustomFont(label, option.fontName)
        label.isSelected = position == selectedIndex
        label.setTextColor(if (position == selectedIndex) Color.BLACK else Color.GRAY)
        label.setOnClickListener {
            // Read at tap time rather than taken from position, which can be stale after
            // rebinding; NO_POSITION drops the tap.
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            selectedIndex = index
            notifyDataSetChanged()
            onFontSelected(items[index])
        }
    }

    override fun getItemCount(): Int = items.size
}
