/*
 * Wraps an already inflated info block, where bind looks up each child by id once so that later
 * code reaches the views through these fields.
 */
package support

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sytenia.R

/** The views of the detail screen's info block (a link, an icon and three rows). */
class InfoBinding(
    val root: View,
    val linkText: TextView,
    val iconView: ImageView,
    val firstRow: LinearLayout,
    val secondRow: LinearLayout,
    val thirdRow: LinearLayout,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): InfoBinding {
            // A missing id fails at bind time, with that id's resource name in the message, rather
            // than later as a null view.
            fun <T : View> child(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return InfoBinding(
                view,
                child(R.id.info_link_text),
                child(R.id.info_icon_view),
                child(R.id.info_first_row),
                child(R.id.info_second_row),
                child(R.id.info_third_row),
            )
        }
    }
}
