package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sytenia.R
import views.ViewFinder

/**
 * The views of item_section_title, a section's title row: its title, subtitle and a third line
 * (the detail, which the shadow style shows). The callers name the root, the title and the third
 * line in their own words, so each has more than one name here.
 */
class SectionHeaderBinding(
    val rootLayout: LinearLayout,
    val titleText: TextView,
    val subtitleView: TextView,
    val detailView: TextView,
) {
    val root: LinearLayout get() = rootLayout
    val container: LinearLayout get() = rootLayout
    val titleView: TextView get() = titleText
    val shadowView: TextView get() = detailView

    companion object {
        /** Throws NullPointerException naming the first required view the layout lacks. */
        @JvmStatic
        fun bind(view: View): SectionHeaderBinding {
            var missingId = R.id.section_header_title
            val title = ViewFinder.findChildViewById<TextView>(missingId, view)
            if (title != null) {
                missingId = R.id.section_header_subtitle
                val subtitle = ViewFinder.findChildViewById<TextView>(missingId, view)
                if (subtitle != null) {
                    missingId = R.id.section_header_detail
                    val detail = ViewFinder.findChildViewById<TextView>(missingId, view)
                    if (detail != null) {
                        return SectionHeaderBinding(view as LinearLayout, title, subtitle, detail)
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }
}
