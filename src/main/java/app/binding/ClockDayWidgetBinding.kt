package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sytenia.R
import views.ViewFinder

/** The views of clock_day_widget, the day-count widget: its top text, day word and day count. */
class ClockDayWidgetBinding(
    val root: ConstraintLayout,
    val topLabel: TextView,
    val dayLabel: TextView,
    val timeLabel: TextView,
) {
    companion object {
        /** Throws NullPointerException naming the first required view the layout lacks. */
        @JvmStatic
        fun bind(view: View): ClockDayWidgetBinding {
            fun need(id: Int): TextView = ViewFinder.findChildViewById<TextView>(id, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return ClockDayWidgetBinding(view as ConstraintLayout, need(R.id.top_label), need(R.id.day_label), need(R.id.time_label))
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ClockDayWidgetBinding {
            val view = inflater.inflate(R.layout.clock_day_widget, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }
    }
}
