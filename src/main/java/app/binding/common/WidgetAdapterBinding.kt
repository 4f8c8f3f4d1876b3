package app.binding.common

import android.view.View

/**
 * The views of a two-view list row (item_multi_type: image and name; item_color: the colour
 * button and the second button), in the order the row's adapter passes them. The adapter looks
 * the views up itself and casts them to their kinds.
 */
class WidgetAdapterBinding(
    val root: View,
    val imageView: View,
    val textView: View,
)
