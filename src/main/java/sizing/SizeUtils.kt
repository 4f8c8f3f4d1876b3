package sizing

/** Sizes of the record music widget, derived from the widget's smaller side. */
object SizeUtils {
    /**
     * The record's side for a widget whose smaller side is [minDimension]: 80% of it, the same
     * share the animated preview gives its record.
     */
    fun scaleToMinimum(minDimension: Float): Float = minDimension * 0.8f
}
