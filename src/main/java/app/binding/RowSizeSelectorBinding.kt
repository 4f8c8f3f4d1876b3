/*
 * Binds the size selector's title block by looking up three children in a fixed order, and fails
 * with the name of the first one absent.
 */
package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sytenia.R
import views.ViewFinder

/** The views of row_size_selector's title: the title block (titleSpace) with its title and subtitle. */
class RowSizeSelectorBinding(
    val root: LinearLayout,
    val titleSpace: LinearLayout,
    val titleText: TextView,
    val subtitle: TextView,
) {
    companion object {
        /** Throws NullPointerException naming the first required view the layout lacks. */
        @JvmStatic
        fun bind(view: View): RowSizeSelectorBinding {
            // missingId is set just before each lookup, so when the nesting falls through it holds
            // the id that returned null; for example, a missing subtitle leaves it at
            // size_selector_subtitle.
            var missingId = R.id.size_selector_title_space
            val titleSpace = ViewFinder.findChildViewById<LinearLayout>(missingId, view)
            if (titleSpace != null) {
                missingId = R.id.size_selector_title
                val titleText = ViewFinder.findChildViewById<TextView>(missingId, view)
                if (titleText != null) {
                    missingId = R.id.size_selector_subtitle
                    val subtitle = ViewFinder.findChildViewById<TextView>(missingId, view)
                    if (subtitle != null) {
                        // The root is cast only after all three children are found.
                        return RowSizeSelectorBinding(view as LinearLayout, titleSpace, titleText, subtitle)
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }
}
