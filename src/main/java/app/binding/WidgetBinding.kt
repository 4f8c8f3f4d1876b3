package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The views of one of several widget and list layouts, in the order the layout's owner passes
 * them, with the layout's tag; each owner reads them under its own names. A layout bound from a
 * view (bind) finds each view by the id of the same name.
 */
class WidgetBinding private constructor(
    @JvmField val root: View,
    private val parts: Map<String, Any?>,
    @JvmField val tag: Int,
) {
    /** A layout of four parts (tag 26: the image picker row). */
    constructor(root: View, p1: Any?, p2: Any?, p3: Any?, p4: Any?, tag: Int) :
        this(root, named(tag, listOf(p1, p2, p3, p4)), tag)

    /** A layout of five parts (tags 21, 27, 28, 29). */
    constructor(root: View, p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, tag: Int) :
        this(root, named(tag, listOf(p1, p2, p3, p4, p5)), tag)

    /** The rank widget: root, root, content, details, rank base, rank, sign glyph, sign name. */
    constructor(root: View, p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?, p7: Any?) :
        this(root, named(RANK, listOf(p1, p2, p3, p4, p5, p6, p7)), RANK)

    private fun part(name: String): Any {
        parts[name]?.let { return it }
        // Bound from a view: the view whose id has this name.
        val id = root.resources.getIdentifier(name, "id", root.context.packageName)
        return (if (id != 0) root.findViewById<View>(id) else null)
            ?: throw IllegalStateException("No view '$name' in this layout (tag $tag)")
    }

    // Fortune widgets (29 and the rank widget).
    val contentLabel: TextView get() = part("contentLabel") as TextView
    val details: WidgetDetailsBinding get() = parts["details"] as WidgetDetailsBinding? ?: WidgetDetailsBinding.bind(part("details") as View)
    val signImageView: TextView get() = part("signImageView") as TextView
    val signLabel: TextView get() = part("signLabel") as TextView
    val rankBaseLabel: TextView get() = part("rankBaseLabel") as TextView
    val rankLabel: TextView get() = part("rankLabel") as TextView
    val horoscopeLabel: TextView get() = part("horoscopeLabel") as TextView

    // Battery widget (28).
    val container: View get() = root
    val batteryMeter: View get() = part("batteryMeter") as View
    val calendarImage: View get() = part("calendarImage") as View
    val dateImage: View get() = part("dateImage") as View
    val topView: View get() = part("topView") as View

    // Day count widget (27).
    val dayLabel: View get() = part("dayLabel") as View
    val sinceLabel: View get() = part("sinceLabel") as View
    val timeLabel: View get() = part("timeLabel") as View
    val topLabel: View get() = part("topLabel") as View

    // Image picker row (26).
    val clearButton: View get() = part("clearButton") as View
    val cardView: View get() = part("cardView") as View
    val imageView: ImageView get() = part("imageView") as ImageView
    val labelView: TextView get() = part("labelView") as TextView

    // Icon widget configure screen (21).
    val closeButton: View get() = part("closeButton") as View
    val recyclerView: RecyclerView get() = part("recyclerView") as RecyclerView
    val titleText: View get() = part("titleText") as View
    val helpButton: View get() = part("helpButton") as View
    val unlockButton: View get() = part("unlockButton") as View

    companion object {
        private const val RANK = -1

        private val ORDERS = mapOf(
            RANK to listOf("root", "contentLabel", "details", "rankBaseLabel", "rankLabel", "signImageView", "signLabel"),
            29 to listOf("root", "contentLabel", "details", "signImageView", "signLabel"),
            28 to listOf("root", "batteryMeter", "calendarImage", "dateImage", "topView"),
            27 to listOf("root", "dayLabel", "sinceLabel", "timeLabel", "topLabel"),
            26 to listOf("clearButton", "cardView", "imageView", "labelView"),
            21 to listOf("closeButton", "recyclerView", "titleText", "helpButton", "unlockButton"),
        )

        private fun named(tag: Int, values: List<Any?>): Map<String, Any?> {
            val names = ORDERS[tag] ?: throw IllegalArgumentException("Unknown layout tag $tag")
            return names.zip(values).toMap()
        }

        /** Binds a layout's views by the ids named like the fields. */
        @JvmStatic
        fun bind(view: View): WidgetBinding = WidgetBinding(view, emptyMap(), 0)
    }
}
