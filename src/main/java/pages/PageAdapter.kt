/*
 * Supplies the colour chooser's pager with one page per entry of tabs, using the entry itself as
 * the view type. onCreateViewHolder builds the page for that type, and nothing is bound
 * afterwards. Each page builds its own views and reports chosen colours itself through emitColor.
 */
package pages

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The pages of the colour chooser, one a tab id: 0 palette, 1 HSV, 2 RGB, 3 M3 tones.
 */
class PageAdapter(private val context: Context, private val tabs: IntArray) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = tabs.size

    /**
     * Because the type is the tab id, pages with the same id can be recycled for each other.
     */
    override fun getItemViewType(position: Int): Int = tabs[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 2 and any unknown id fall through to the RGB sliders.
        val page: View = when (viewType) {
            0 -> SwatchPage(context, PALETTE)
            1 -> SliderPage(context, true)
            // The tones are computed again each time this page is created.
            3 -> SwatchPage(context, tones())
            else -> SliderPage(context, false)
        }
        page.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return object : RecyclerView.ViewHolder(page) {}
    }

    /**
     * Empty because the pages carry no per-position data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    companion object {
        /**
         * 21 opaque colours, so on the swatch page the last row holds a single swatch.
         */
        private val PALETTE = intArrayOf(
            0xFFF44336.toInt(), 0xFFE91E63.toInt(), 0xFF9C27B0.toInt(), 0xFF673AB7.toInt(), 0xFF3F51B5.toInt(),
            0xFF2196F3.toInt(), 0xFF03A9F4.toInt(), 0xFF00BCD4.toInt(), 0xFF009688.toInt(), 0xFF4CAF50.toInt(),
            0xFF8BC34A.toInt(), 0xFFCDDC39.toInt(), 0xFFFFEB3B.toInt(), 0xFFFFC107.toInt(), 0xFFFF9800.toInt(),
            0xFFFF5722.toInt(), 0xFF795548.toInt(), 0xFF9E9E9E.toInt(), 0xFF607D8B.toInt(), 0xFF000000.toInt(),
            0xFFFFFFFF.toInt(),
        )

        /** Five tones (light to dark) of each of eight hues. */
        private fun tones(): IntArray {
            val hues = floatArrayOf(0f, 30f, 60f, 120f, 180f, 210f, 270f, 320f)
            val steps = floatArrayOf(0.2f, 0.4f, 0.6f, 0.8f, 1f)
            val out = ArrayList<Int>()
            for (hue in hues) {
                for (step in steps) {
                    // Light tones have little saturation and full value; dark ones lose value.
                    val saturation = if (step <= 0.6f) step / 0.6f * 0.8f else 0.8f
                    val value = if (step <= 0.6f) 1f else 1f - (step - 0.6f)
                    out.add(Color.HSVToColor(floatArrayOf(hue, saturation, value)))
                }
            }
            // 40 colours in hue order, so in SwatchPage's rows of five each row is one hue, from
            // light to dark.
            return out.toIntArray()
        }
    }
}
