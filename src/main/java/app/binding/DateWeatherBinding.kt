package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sytenia.R
import com.sytenia.libs.AutoResizeTextView
import views.ViewFinder

/**
 * Views of the view_date_weather_bindte layout: date, weekday, weather icon and text, temperature
 * and the weather row. rootLayout and root are the same layout root.
 */
class DateWeatherBinding(
    @JvmField val rootLayout: ConstraintLayout,
    @JvmField val root: ConstraintLayout,
    @JvmField val dateLabel: TextView,
    @JvmField val tempLabel: TextView,
    @JvmField val weatherImageView: AutoResizeTextView,
    @JvmField val weatherLabel: TextView,
    @JvmField val weatherSpace: LinearLayout,
    @JvmField val weekLabel: TextView,
) {
    companion object {
        /** Inflates the layout into parent; a missing child throws naming the first absent id. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): DateWeatherBinding {
            val view = inflater.inflate(R.layout.view_date_weather_bindte, parent, false)
            if (attachToParent) {
                parent.addView(view)
            }
            fun <T : View> find(id: Int): T =
                ViewFinder.findChildViewById(id, view) as T?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            val dateLabel = find<TextView>(2131362186)
            val tempLabel = find<TextView>(2131363410)
            val weatherImageView = find<AutoResizeTextView>(2131363592)
            val weatherLabel = find<TextView>(2131363593)
            val weatherSpace = find<LinearLayout>(2131363594)
            val weekLabel = find<TextView>(2131363600)
            val rootLayout = view as ConstraintLayout
            return DateWeatherBinding(rootLayout, rootLayout, dateLabel, tempLabel, weatherImageView, weatherLabel, weatherSpace, weekLabel)
        }
    }
}
