package app.dispatch4

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.binding.WidgetDetailsBinding
import com.sytenia.R

/**
 * The views of one of several small layouts, in the order the layout's owner passes them: the
 * root, then up to four parts. Each owner reads them back under its own names below.
 */
class CategoryItemBinding(
    @JvmField val root: View,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any? = null,
) {
    // Fortune widget: root, root, message label, details, title label.
    val contentLabel: TextView get() = second as TextView
    val details: WidgetDetailsBinding get() = third as WidgetDetailsBinding
    val horoscopeLabel: TextView get() = fourth as TextView

    // Background picker row: root, clear button, card, image.
    val clearButton: View get() = first as View
    val cardView: View get() = second as View
    val imageView: ImageView get() = third as ImageView

    // Section header: root, root, subtitle, title.
    val container: View get() = first as View
    val subtitle: TextView get() = second as TextView
    val title: TextView get() = third as TextView

    // Widget configure screen: root, close button, divider, grid, action icon.
    val closeButton: View get() = first as View
    val gridView: View get() = third as View
    val actionIcon: View get() = fourth as View

    // Channel widget row: root, root, date, thumbnail, title.
    val dateTextView: View get() = second as View
    val thumbnailImageView: View get() = third as View
    val titleTextView: View get() = fourth as View

    // Group setup screen (ui_init_group): root, name text, image, button.
    val textView: View get() = first as View
    val roundImageView: ImageView get() = second as ImageView
    val materialButton: View get() = third as View
    val etGroupName: TextView get() = first as TextView
    val ivGroupIconPlaceholder: ImageView get() = second as ImageView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CategoryItemBinding {
            val view = inflater.inflate(R.layout.ui_init_group, null, false)
            return CategoryItemBinding(
                view,
                view.findViewById<TextView>(R.id.textView),
                view.findViewById<ImageView>(R.id.roundImageView),
                view.findViewById<View>(R.id.materialButton),
            )
        }
    }
}
