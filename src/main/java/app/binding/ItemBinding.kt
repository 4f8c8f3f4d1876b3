package app.binding

import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import com.sytenia.R
import views.ViewFinder

/**
 * The views of the layout "item", the group list screen: its header (an overlay and the plus
 * button), the group grid, the add and back icons, the shadow area around the sheet and the
 * empty-list block (data).
 */
class ItemBinding(
    val root: View,
    val header: Header,
    val gridView: GridView,
    val addIcon: ImageView,
    val backIcon: ImageView,
    val actionLayout: LinearLayout,
    val data: EmptyViewBinding,
) {
    /** The header block: an overlay over it and the plus button (secondary). */
    class Header(val root: View, val overlay: View, val secondary: View)

    companion object {
        /** Throws NullPointerException naming the first required view the layout lacks. */
        @JvmStatic
        fun bind(view: View): ItemBinding {
            fun <T : View> need(id: Int): T = ViewFinder.findChildViewById<T>(id, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            val header = Header(need(R.id.item_header), need(R.id.item_header_overlay), need(R.id.item_header_secondary))
            return ItemBinding(view, header, need(R.id.item_grid), need(R.id.item_add_icon), need(R.id.item_back_icon), need(R.id.item_action_layout),
                EmptyViewBinding.bind(need(R.id.item_data)))
        }
    }
}
