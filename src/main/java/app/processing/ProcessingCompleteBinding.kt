package app.processing

import android.view.View
import android.widget.TextView

/**
 * The views of one of several small layouts, in the order the layout's owner passes them, with
 * the layout's tag; each owner reads them under its own names. A layout bound from a view (bind)
 * finds each view by the id of the same name.
 */
class ProcessingCompleteBinding private constructor(
    @JvmField val root: View,
    private val parts: Map<String, Any?>,
    @JvmField val tag: Int,
) {
    /** A layout of two parts (tags 9: section title row, 11: progress button). */
    constructor(root: View, p1: Any?, p2: Any?, tag: Int) : this(root, named(tag, listOf(p1, p2)), tag)

    /** A layout of three parts (tags 14: calendar, 15: week, 6: group creation). */
    constructor(root: View, p1: Any?, p2: Any?, p3: Any?, tag: Int) : this(root, named(tag, listOf(p1, p2, p3)), tag)

    private fun part(name: String): Any {
        parts[name]?.let { return it }
        val id = root.resources.getIdentifier(name, "id", root.context.packageName)
        return (if (id != 0) root.findViewById<View>(id) else null)
            ?: throw IllegalStateException("No view '$name' in this layout (tag $tag)")
    }

    // Calendar widget (14): root, root, grid, header.
    val rootLayout: View get() = root
    val firstView: View get() = part("firstView") as View
    val secondView: View get() = part("secondView") as View

    // Week widget (15): root, root, date, week day.
    val layout: View get() = root
    val dateLabel: View get() = part("dateLabel") as View
    val weekLabel: View get() = part("weekLabel") as View

    // Section title row (9): root, root, title.
    val title: View get() = part("title") as View

    // Progress button (11): root, button, progress bar.
    val button: View get() = part("button") as View
    val progressBar: View get() = part("progressBar") as View

    // Group creation screen (6): root, close button, list, create button.
    val closeButton: View get() = part("closeButton") as View
    val recyclerView: View get() = part("recyclerView") as View
    val createButton: View get() = part("createButton") as View

    // Rows bound from a view.
    val primary: View get() = part("primary") as View
    val secondary: View get() = part("secondary") as View
    val subtitle: View get() = part("subtitle") as View
    val titleSpace: View get() = part("titleSpace") as View
    val titleText: TextView get() = part("titleText") as TextView
    val titleView: View get() = part("titleView") as View
    val messageView: View get() = part("messageView") as View
    val cardView: View get() = part("cardView") as View
    val imageView: View get() = part("imageView") as View
    val userView: View get() = part("userView") as View
    val userNameView: View get() = part("userNameView") as View
    val bottomLayout: View get() = part("bottomLayout") as View

    companion object {
        private val ORDERS = mapOf(
            9 to listOf("layout", "title"),
            11 to listOf("button", "progressBar"),
            14 to listOf("rootLayout", "firstView", "secondView"),
            15 to listOf("layout", "dateLabel", "weekLabel"),
            6 to listOf("closeButton", "recyclerView", "createButton"),
        )

        private fun named(tag: Int, values: List<Any?>): Map<String, Any?> {
            val names = ORDERS[tag] ?: throw IllegalArgumentException("Unknown layout tag $tag")
            return names.zip(values).toMap()
        }

        /** Binds a layout's views by the ids named like the fields. */
        @JvmStatic
        fun bind(view: View): ProcessingCompleteBinding = ProcessingCompleteBinding(view, emptyMap(), 0)
    }
}
