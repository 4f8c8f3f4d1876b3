package app.rows

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sytenia.R
import views.ViewFinder

/** The views of binding_layout3, the title row over an editor option: its title and subtitle. */
class RowItemBinding(
    val root: LinearLayout,
    val titleView: TextView,
    val subtitleView: TextView,
) {
    companion object {
        /** Throws NullPointerException naming the first required view the layout lacks. */
        @JvmStatic
        fun bind(view: View): RowItemBinding {
            var missingId = R.id.title_view
            val titleView = ViewFinder.findChildViewById<TextView>(missingId, view)
            if (titleView != null) {
                missingId = R.id.subtitle_view
                val subtitleView = ViewFinder.findChildViewById<TextView>(missingId, view)
                if (subtitleView != null) {
                    return RowItemBinding(view as LinearLayout, titleView, subtitleView)
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }
}
