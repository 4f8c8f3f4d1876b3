package segment

import com.sytenia.R

/**
 * The styleable attributes of SegmentedControlGroup, in index order: 0 the divider colour, 1 the
 * selector's shadow colour, 2 the selector colour.
 */
object SegmentAttrs {
    val attrs: IntArray = intArrayOf(R.attr.segmentDividerColor, R.attr.segmentDropShadowColor, R.attr.segmentSelectorColor)
}
