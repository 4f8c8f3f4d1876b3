package app.binding

import android.widget.LinearLayout
import android.widget.TextView
import com.sytenia.libs.AutoResizeTextView

/** The views of item_hourforecast, one hour of the forecast: time, temperature, weather glyph. */
class WeatherHourRowItemBinding(
    val root: LinearLayout,
    val timeLabel: TextView,
    val tempLabel: TextView,
    val weatherImageView: AutoResizeTextView,
)
