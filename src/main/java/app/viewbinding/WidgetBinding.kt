/*
 * Holds the views of the picker sheet, made either by inflating its layout or by binding a view
 * that is already inflated. inflate never attaches the view to parent, which only supplies layout
 * parameters. bind casts the root to LinearLayout and looks up each child by its id.
 */
package app.viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.R

/** The views of item_picker_sheet: the search box, the photo and video buttons and the GIF grid. */
class WidgetBinding(
    val root: LinearLayout,
    val searchView: SearchView,
    val confirmButton: Button,
    val cancelButton: Button,
    val recyclerView: RecyclerView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): WidgetBinding =
            bind(inflater.inflate(R.layout.item_picker_sheet, parent, false))

        @JvmStatic
        fun bind(view: View): WidgetBinding = WidgetBinding(
            view as LinearLayout,
            view.findViewById(R.id.item_picker_search),
            view.findViewById(R.id.item_picker_confirm),
            view.findViewById(R.id.item_picker_cancel),
            view.findViewById(R.id.item_picker_list),
        )
    }
}
