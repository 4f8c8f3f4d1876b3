/*
 * Inflates fragment_icon_picker and builds the binding from the inflater's result plus five views
 * found under it by id: the search box, info button, list, loading indicator and empty text.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.R

/** The views of the icon tap action picker (IconPickerFragment): search box, info, list, loading, empty. */
class IconPickerBinding(
    val root: View,
    val searchView: SearchView,
    val infoButton: ImageView,
    val widgetView: RecyclerView,
    val loadingView: ProgressBar,
    val emptyView: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): IconPickerBinding {
            // With attachToParent true and a non-null parent, the inflater returns parent rather
            // than the new layout, so root and the lookups below start from parent.
            val root = inflater.inflate(R.layout.fragment_icon_picker, parent, attachToParent)
            return IconPickerBinding(
                root,
                root.findViewById(R.id.p3as2_icon_picker_search),
                root.findViewById(R.id.p3as2_icon_picker_info),
                root.findViewById(R.id.p3as2_icon_picker_list),
                root.findViewById(R.id.p3as2_icon_picker_loading),
                root.findViewById(R.id.p3as2_icon_picker_empty),
            )
        }
    }
}
