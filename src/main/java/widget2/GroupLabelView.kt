/*
 * Inflates a label layout into this ConstraintLayout, checks that four required TextViews exist,
 * and keeps a TaggedHolder built from the root and one of them. setGroupName then writes the name
 * into the holder's secondary view and forces a fixed 1024 by 1024 size and layout.
 */
package widget2

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sytenia.R
import com.sytenia.model.WidgetSetModel
import app.viewtree.TaggedHolder
import views.ViewFinder
import app.widget.WidgetStyle

class GroupLabelView(context: Context) : ConstraintLayout(context, null, 0) {
    val binding: TaggedHolder

    var widgetStyle: WidgetStyle = WidgetStyle.unowned

    var widgetModel: WidgetSetModel = WidgetSetModel()

    /**
     * The layout is inflated with attachToRoot false and added by hand, so root is the inflated
     * view itself and can be cast to ConstraintLayout.
     */
    init {
        val root = LayoutInflater.from(context).inflate(R.layout.widget_group_label, this, false)
        addView(root)
        val layout = root as ConstraintLayout
        // Every required child is checked in turn; the first missing one is reported.
        var missingId = 2131362026
        var bound: TaggedHolder? = null
        if (ViewFinder.findView(2131362026, root) as TextView? != null) {
            missingId = 2131362027
            if (ViewFinder.findView(2131362027, root) as TextView? != null) {
                missingId = 2131362089
                val groupLabel = ViewFinder.findView(2131362089, root) as TextView?
                if (groupLabel != null) {
                    missingId = 2131363495
                    if (ViewFinder.findView(2131363495, root) as TextView? != null) {
                        bound = TaggedHolder(layout, layout, groupLabel, 12)
                    }
                }
            }
        }
        // Construction fails with the resource name of the first ID whose view was not found, so a
        // broken layout shows up at once.
        binding = bound ?: throw NullPointerException(
            "Missing required view with ID: " + root.resources.getResourceName(missingId)
        )
    }

    /**
     * Sets primary's layout params to 1024 by 1024, then measures and lays out this view directly
     * at that size, so it gets a size without a parent layout pass.
     */
    fun setGroupName(groupName: String) {
        (binding.secondary as TextView).setText(groupName)
        val primary = binding.primary as ConstraintLayout
        primary.layoutParams.width = 1024
        primary.layoutParams.height = 1024
        measure(1024, 1024)
        layout(0, 0, 1024, 1024)
        setMeasuredDimension(1024, 1024)
        invalidate()
    }
}
