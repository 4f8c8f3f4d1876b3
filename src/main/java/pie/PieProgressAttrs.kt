package pie

import com.sytenia.R

/**
 * The styleable attributes of PieProgress, in index order: 0 the colour, 1 the stroke width.
 */
object PieProgressAttrs {
    val attrs: IntArray = intArrayOf(R.attr.pieProgressColor, R.attr.pieProgressStrokeWidth)
}
