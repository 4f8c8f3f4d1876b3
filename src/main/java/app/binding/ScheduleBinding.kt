package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sytenia.R
import views.ViewFinder

/**
 * The views of schedule, the schedule widget: its image, the title row, up to three events (the
 * second in its own block) between two dividers, and the no-data text.
 */
class ScheduleBinding(
    val rootLayout: ConstraintLayout,
    val scheduleImage: ImageView,
    val scheduleLayout: LinearLayout,
    val scheduleLabel: TextView,
    val schedule1Label: TextView,
    val divider1: View,
    val schedule2Container: LinearLayout,
    val schedule2Label: TextView,
    val divider2: View,
    val schedule3Label: TextView,
    val noDataLabel: TextView,
) {
    companion object {
        /** Throws NullPointerException naming the first required view the layout lacks. */
        @JvmStatic
        fun bind(view: View): ScheduleBinding {
            fun <T : View> need(id: Int): T = ViewFinder.findChildViewById<T>(id, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return ScheduleBinding(
                view as ConstraintLayout, need(R.id.schedule_image), need(R.id.schedule_layout),
                need(R.id.schedule_label), need(R.id.schedule1_label), need(R.id.divider1),
                need(R.id.schedule2_container), need(R.id.schedule2_label), need(R.id.divider2),
                need(R.id.schedule3_label), need(R.id.no_data_label)
            )
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ScheduleBinding {
            val view = inflater.inflate(R.layout.schedule, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }
    }
}
