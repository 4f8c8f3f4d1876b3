package app.binding

import android.widget.GridView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sytenia.libs.AutoResizeTextView

/**
 * The views of view_forecast_widget_bindte, the weather forecast widget: the day and high
 * temperature, two value/label pairs, the weather glyph and the forecast grid. The caller looks
 * the views up itself.
 */
class ViewForecastWidgetBindteBinding(
    val rootLayout: ConstraintLayout,
    val container: ConstraintLayout,
    val dateLabel: TextView,
    val forecastGrid: GridView,
    val tempLabel: TextView,
    val tmp1ImageView: TextView,
    val tmp1Label: TextView,
    val tmp2ImageView: TextView,
    val tmp2Label: TextView,
    val weatherImageView: AutoResizeTextView,
)
