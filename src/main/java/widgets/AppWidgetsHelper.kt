package widgets

import app.widget.WidgetStyle
import app.widget4.WidgetStore

/** Limits the editor applies to a widget style's pictures. */
object AppWidgetsHelper {
    /** How many flip or slide pictures a widget of [style] takes (loadDesign cuts designs to the same count). */
    fun maxFlipImages(style: WidgetStyle): Int = WidgetStore.MAX_FLIP_IMAGES
}
