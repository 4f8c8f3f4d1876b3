/*
 * Finds a widget-design section's title and grid inside an already inflated view and wraps them
 * with the root. Lookups run in a fixed order and stop at the first missing view.
 */
package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.R
import views.ViewFinder

/** The views of widget_design_category, one widget-design section: its title and its grid. */
class WidgetDesignCategoryBinding(
    val root: LinearLayout,
    val titleView: TextView,
    val recyclerView: RecyclerView,
) {
    companion object {
        /** Throws NullPointerException naming the first required view the layout lacks. */
        @JvmStatic
        fun bind(view: View): WidgetDesignCategoryBinding {
            // missingId is set again before each lookup, so after a null result it still holds the
            // failing id. A layout without its list, for example, reports design_category_list.
            var missingId = R.id.design_category_title
            val titleView = ViewFinder.findChildViewById<TextView>(missingId, view)
            if (titleView != null) {
                missingId = R.id.design_category_list
                val recyclerView = ViewFinder.findChildViewById<RecyclerView>(missingId, view)
                if (recyclerView != null) {
                    return WidgetDesignCategoryBinding(view as LinearLayout, titleView, recyclerView)
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }
}
