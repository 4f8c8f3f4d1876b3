/*
 * Draws the chips of a horizontal tag row as TextViews built in code, 36 dp tall on a rounded
 * fill. Binding shows an entity's name, or toString for any other item, and fills the chip at
 * currentIndex with the selected colour. A tap moves currentIndex, redraws every chip and then
 * passes the new index to listener. items, itemLimit, context and listener are set from outside,
 * and context falls back to the parent's.
 */
package app.ui.spaced

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.WidgetUtils
import com.sytenia.R
import com.sytenia.entity.HomeGenreDetailEntity

/**
 * The horizontal row of tag chips in SpacedCarouselHolder. A tap marks the chip current and tells
 * listener its index. itemLimit below 0 shows every item.
 */
class SpacedAdapter : RecyclerView.Adapter<SpacedAdapter.ChipHolder>() {

    var context: Context? = null
    var items: List<*> = emptyList<Any?>()
    var itemLimit: Int = -1
    var currentIndex: Int = 0
    var listener: ((Any?) -> Unit)? = null

    class ChipHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * With 5 items, an itemLimit of 3 shows 3 chips, 0 shows none and any negative value shows all
     * 5.
     */
    override fun getItemCount(): Int = if (itemLimit < 0) items.size else minOf(itemLimit, items.size)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipHolder {
        val textView = TextView(context ?: parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, WidgetUtils.dpToPx(36))
            gravity = Gravity.CENTER
            isSingleLine = true
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setPadding(WidgetUtils.dpToPx(14), 0, WidgetUtils.dpToPx(14), 0)
        }
        return ChipHolder(textView)
    }

    override fun onBindViewHolder(holder: ChipHolder, position: Int) {
        val item = items[position]
        val textView = holder.textView
        textView.text = (item as? HomeGenreDetailEntity)?.name ?: item.toString()
        val selected = position == currentIndex
        val color = ContextCompat.getColor(textView.context, if (selected) R.color.selected_blue else R.color.segment_container_bg)
        textView.background = GradientDrawable().apply {
            // This is half the 36 dp height, so both ends of a chip are fully round.
            cornerRadius = WidgetUtils.dpToPx(18).toFloat()
            setColor(color)
        }
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.white))
        textView.setOnClickListener {
            // The position is read at tap time; a holder already on its way out gives NO_POSITION,
            // and that tap is ignored.
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            currentIndex = index
            notifyDataSetChanged()
            listener?.invoke(index)
        }
    }
}
