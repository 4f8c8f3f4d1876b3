package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sytenia.R
import views.ViewFinder

/** The views of widget_recycler_view as the title row of an options section: title, subtitle and caption. */
class WidgetRecyclerViewBinding(
    val root: LinearLayout,
    val title: TextView,
    val subtitle: TextView,
    val caption: TextView,
) {
    companion object {
        /** Throws NullPointerException naming the first required view the layout lacks. */
        @JvmStatic
        fun bind(view: View): WidgetRecyclerViewBinding {
            var missingId = R.id.caption
            val caption = ViewFinder.findChildViewById<TextView>(missingId, view)
            if (caption != null) {
                missingId = R.id.subtitle
                val subtitle = ViewFinder.findChildViewById<TextView>(missingId, view)
                if (subtitle != null) {
                    missingId = R.id.title
                    val title = ViewFinder.findChildViewById<TextView>(missingId, view)
                    if (title != null) {
                        return WidgetRecyclerViewBinding(view as LinearLayout, title, subtitle, caption)
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }
}
