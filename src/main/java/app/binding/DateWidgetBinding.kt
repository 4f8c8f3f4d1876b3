package app.binding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Views of the date/clock widget layout: a date label and a time label. container and root are
 * the same layout root.
 */
class DateWidgetBinding(
    @JvmField val container: ConstraintLayout,
    @JvmField val root: ConstraintLayout,
    @JvmField val dateLabel: TextView,
    @JvmField val timeLabel: TextView,
)
