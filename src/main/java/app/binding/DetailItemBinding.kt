/*
 * Binds the item_binding block of activity_detail. bind looks up its title, action row and action
 * text in that order, and keeps the block's view as root without any cast.
 */
package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sytenia.R
import views.ViewFinder

/**
 * The views inside activity_detail's item_binding block: its title, and the action row with its
 * text.
 */
class DetailItemBinding(
    val root: View,
    val titleText: TextView,
    val actionLayout: LinearLayout,
    val actionText: TextView,
) {
    companion object {
        /** Throws NullPointerException naming the first required view the block lacks. */
        @JvmStatic
        fun bind(view: View): DetailItemBinding {
            // missingId follows each lookup, so the throw names the first absent view. If the
            // title is found but the action row isn't, detail_item_action_layout is reported and
            // the action text is never looked up.
            var missingId = R.id.detail_item_title
            val titleText = ViewFinder.findChildViewById<TextView>(missingId, view)
            if (titleText != null) {
                missingId = R.id.detail_item_action_layout
                val actionLayout = ViewFinder.findChildViewById<LinearLayout>(missingId, view)
                if (actionLayout != null) {
                    missingId = R.id.detail_item_action_text
                    val actionText = ViewFinder.findChildViewById<TextView>(missingId, view)
                    if (actionText != null) {
                        return DetailItemBinding(view, titleText, actionLayout, actionText)
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }
}
