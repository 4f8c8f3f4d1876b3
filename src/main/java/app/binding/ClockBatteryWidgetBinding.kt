/*
 * Binds clock_battery_widget: inflate creates the layout and hands it to bind, which casts the
 * root and fetches the time, date and battery views.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sytenia.R
import com.sytenia.widget.SmallWidgets.BatteryMeterView
import views.ViewFinder

/** The views of clock_battery_widget, the digital clock with date and battery. */
class ClockBatteryWidgetBinding(
    val root: ConstraintLayout,
    val timeLabel: TextView,
    val dateLabel: TextView,
    val batteryView: BatteryMeterView,
) {
    companion object {
        /** Throws NullPointerException naming the first required view the layout lacks. */
        @JvmStatic
        fun bind(view: View): ClockBatteryWidgetBinding {
            // Fetches a child by id or throws naming it. The three calls below run left to right,
            // so a missing time_label is reported before a missing date_label.
            fun <T : View> need(id: Int): T = ViewFinder.findChildViewById<T>(id, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return ClockBatteryWidgetBinding(view as ConstraintLayout, need(R.id.time_label), need(R.id.date_label), need(R.id.battery_view))
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ClockBatteryWidgetBinding {
            // Inflating unattached makes the inflater return the layout itself rather than parent,
            // which bind's ConstraintLayout cast needs. With a null parent, nothing is added even
            // when attachToParent is true.
            val view = inflater.inflate(R.layout.clock_battery_widget, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }
    }
}
