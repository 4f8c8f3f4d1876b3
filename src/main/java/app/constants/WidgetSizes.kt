package app.constants

import android.util.Size

/**
 * Reference sizes (dp) of the widget kinds and of the cards that show them. The base sizes keep
 * the widgets' own proportions: small 1:1, medium 338:158, large 338:354.
 */
class WidgetSizes private constructor(private val w: Int, private val h: Int) {

    fun width(): Int = w
    fun height(): Int = h

    val widthRatio: Float get() = w.toFloat()
    val heightRatio: Float get() = h.toFloat()

    val size: Size
        @JvmName("sizeValue") get() = Size(w, h)

    fun size(): Size = Size(w, h)
    fun getSize(): Size = Size(w, h)
    fun toSize(): Size = Size(w, h)

    companion object {
        @JvmField val small = WidgetSizes(158, 158)
        @JvmField val medium = WidgetSizes(338, 158)
        @JvmField val large = WidgetSizes(338, 354)

        @JvmField val SMALL = small
        @JvmField val MEDIUM = medium
        @JvmField val LARGE = large

        /** The search grid's three shapes. */
        @JvmField val square = small
        @JvmField val horizontal = medium
        @JvmField val rectangle = large

        /** Base size of the widget row in the template preview. */
        @JvmField val preview = medium

        /** The slot cards of the widget lists: half the widget size. */
        @JvmField val smallUI = WidgetSizes(79, 79)
        @JvmField val mediumUI = WidgetSizes(169, 79)
        @JvmField val largeUI = WidgetSizes(169, 177)

        /** The cards of the search results. */
        @JvmField val smallSearchUI = WidgetSizes(100, 100)
        @JvmField val mediumSearchUI = WidgetSizes(214, 100)
        @JvmField val largeSearchUI = WidgetSizes(214, 224)
    }
}
