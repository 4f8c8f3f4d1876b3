package app.binding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Views of the time_widget layout: a day count (timeLabel) between a top and a bottom label.
 * rootLayout and root are the same layout root.
 */
class TimeWidgetBinding(
    @JvmField val rootLayout: ConstraintLayout,
    @JvmField val root: ConstraintLayout,
    @JvmField val bottomLabel: TextView,
    @JvmField val timeLabel: TextView,
    @JvmField val topLabel: TextView,
)
