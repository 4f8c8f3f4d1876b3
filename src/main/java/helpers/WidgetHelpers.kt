package helpers

/**
 * Metrics (dp) of the default, wide music widget, from the widget's base size: the record art,
 * its vertical offset, and the placement of the text and the control buttons beside it.
 */
object WidgetHelpers {
    fun artSize(scale: Float): Float = (scale * 0.62f).coerceAtLeast(1f)
    fun artOffsetY(scale: Float): Float = scale * 0.06f
    fun textOffsetX(scale: Float): Float = scale * 0.05f
    fun controlsOffsetY(scale: Float): Float = scale * 0.1f
    fun buttonSpacing(scale: Float): Float = scale * 0.04f
}
