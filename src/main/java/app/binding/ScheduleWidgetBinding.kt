package app.binding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Views of the schedule widget layout: two schedule rows, the "+n more", exist and no-data
 * labels and three dotted lines. container and rootView are the same layout root.
 */
class ScheduleWidgetBinding(
    @JvmField val container: ConstraintLayout,
    @JvmField val andMoreLabel: TextView,
    @JvmField val rootView: ConstraintLayout,
    @JvmField val dottedLine1: ImageView,
    @JvmField val dottedLine2: ImageView,
    @JvmField val dottedLine3: ImageView,
    @JvmField val existLabel: TextView,
    @JvmField val noDataLabel: TextView,
    @JvmField val schedule1Label: TextView,
    @JvmField val schedule2Label: TextView,
)
