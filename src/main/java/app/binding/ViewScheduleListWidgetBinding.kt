package app.binding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The views of view_schedule_list_widget, the schedule list widget: the title, up to three events
 * with dividers, the "and more" and no-data texts. The caller looks the views up itself.
 */
class ViewScheduleListWidgetBinding(
    val root: ConstraintLayout,
    val andMoreLabel: TextView,
    val container: ConstraintLayout,
    val noDataLabel: TextView,
    val schedule1Label: TextView,
    val divider1: View,
    val scheduleContainer: ConstraintLayout,
    val schedule2Label: TextView,
    val divider2: View,
    val schedule2Container: ConstraintLayout,
    val schedule3Label: TextView,
    val scheduleLabel: TextView,
)
