/*
 * Draws a row of round colour cells that are built in code rather than inflated. Position 0 is the
 * picker cell, and each later position shows one entry of colors. The selection is held in the
 * public selectedColor, and a tap rebinds the whole list so both the old and the new selected cell
 * redraw their rings.
 */
package app.ui.mixed

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The colour row of the text editors. Position 0 opens the colour picker (onPickerClick); every
 * other position is a swatch of colors[position]; a tap marks it as selectedColor and hands the
 * colour to onColorSelected. A transparent swatch (0) stands for "no colour".
 */
class ColorSwatchAdapter(
    private val colors: List<Int>,
    var selectedColor: Int,
    private val onColorSelected: (Any?) -> Unit,
    private val onPickerClick: () -> Any?,
    private val style: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class SwatchHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * The count has one extra cell for the picker, so an empty colors list still shows the picker
     * on its own.
     */
    override fun getItemCount(): Int = colors.size + 1

    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val density = parent.resources.displayMetrics.density
        // Cells are 32 dp squares with 4 dp margins; at density 2.0 that is 64 px with 8 px
        // margins.
        val size = (32 * density).toInt()
        val view = View(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(size, size).apply {
            val margin = (4 * density).toInt()
            setMargins(margin, margin, margin, margin)
        }
        return SwatchHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        val density = view.resources.displayMetrics.density
        // With style 0 the selected cell gets a white ring, and with any other style a black one.
        val ring = if (style == 0) Color.WHITE else Color.BLACK
        if (position == 0) {
            view.background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA)
            ).apply { shape = GradientDrawable.OVAL }
            view.setOnClickListener { onPickerClick() }
            return
        }
        // The picker shifts every colour by one, so position 1 shows colors[0].
        val color = colors[position - 1]
        view.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
            // Selection is matched by colour value, so duplicate colours in the list are all
            // ringed together. A selected cell gets a 3 dp ring, and every other cell a 1 dp light
            // grey one.
            val selected = color == selectedColor
            setStroke(((if (selected) 3 else 1) * density).toInt(), if (selected) ring else Color.LTGRAY)
        }
        view.setOnClickListener {
            selectedColor = color
            // The previously selected position is not stored, so the whole list is refreshed to
            // clear its ring.
            notifyDataSetChanged()
            onColorSelected(color)
        }
    }
}
