package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sytenia.R
import views.ViewFinder

/** The views of item_picker_section, the title row over an item picker: its title and secondary line. */
class ItemPickerSectionBinding(
    val root: LinearLayout,
    val titleView: TextView,
    val secondaryView: TextView,
) {
    companion object {
        /** Throws NullPointerException naming the first required view the layout lacks. */
        @JvmStatic
        fun bind(view: View): ItemPickerSectionBinding {
            var missingId = R.id.picker_section_title
            val titleView = ViewFinder.findChildViewById<TextView>(missingId, view)
            if (titleView != null) {
                missingId = R.id.picker_section_secondary
                val secondaryView = ViewFinder.findChildViewById<TextView>(missingId, view)
                if (secondaryView != null) {
                    return ItemPickerSectionBinding(view as LinearLayout, titleView, secondaryView)
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }
}
