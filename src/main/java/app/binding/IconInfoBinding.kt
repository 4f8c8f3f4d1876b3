package app.binding

import android.view.View
import android.widget.ImageView
import com.google.android.material.button.MaterialButton
import com.sytenia.R

/** The views of the icon-widget help sheet (layout icon_info). */
class IconInfoBinding(
    val root: View,
    val helpIcon: ImageView,
    val toggleButton: MaterialButton,
    val closeButton: View,
) {
    companion object {
        /** Binds an inflated icon_info layout; a missing view fails with its resource name. */
        @JvmStatic
        fun bind(root: View): IconInfoBinding {
            fun <T : View> find(id: Int): T = root.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            return IconInfoBinding(root, find(R.id.icon_info_help), find(R.id.icon_info_toggle), find(R.id.icon_info_close))
        }
    }
}
