/*
 * Lays out round swatches of the given colours in rows of five inside a vertical scroll, each 40
 * dp with a 4 dp margin. A tapped swatch sends its colour through emitColor to the nearest colour
 * stream.
 */
package pages

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView

/**
 * Rows of five colour swatches; a tap chooses the swatch's colour.
 */
class SwatchPage(context: Context, colors: IntArray) : ScrollView(context) {
    init {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        val size = (40 * resources.displayMetrics.density).toInt()
        val margin = (4 * resources.displayMetrics.density).toInt()
        var row: LinearLayout? = null
        colors.forEachIndexed { index, color ->
            if (index % 5 == 0) {
                row = LinearLayout(context).also { column.addView(it) }
            }
            val swatch = View(context)
            swatch.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
                setStroke(1, 0x33000000)
            }
            // this is the page, not the swatch, so emitColor starts its search from the page's
            // parent, and it makes the colour opaque.
            swatch.setOnClickListener { emitColor(this, color) }
            // row is set here, because index 0 always created one.
            row!!.addView(swatch, LinearLayout.LayoutParams(size, size).apply { setMargins(margin, margin, margin, margin) })
        }
        addView(column)
    }
}
