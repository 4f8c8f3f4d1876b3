/*
 * Holds the views of the weather page, all looked up once when the binding is created, so the
 * screen can reach them without further lookups.
 */
package databinding

import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.sytenia.R

/** Views of the weather page (R.layout.px_activity_weather). */
class ActivityWeatherBinding private constructor(
    val root: FrameLayout,
    val webView: WebView,
    val errorLayout: LinearLayout,
    val errorText: TextView,
    val retryButton: Button,
    val progressBar: ProgressBar,
    val backButton: ImageView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityWeatherBinding {
            // No parent is passed, so the root gets its layout params only when the activity sets
            // it as content.
            val root = inflater.inflate(R.layout.px_activity_weather, null, false) as FrameLayout
            // The order of the lookups must match the constructor's parameter order: web view,
            // error layout, error text, retry button, progress bar, back button.
            return ActivityWeatherBinding(
                root,
                root.findViewById(R.id.px_weather_web_view),
                root.findViewById(R.id.px_weather_error_layout),
                root.findViewById(R.id.px_weather_error_text),
                root.findViewById(R.id.px_weather_retry_button),
                root.findViewById(R.id.px_weather_progress_bar),
                root.findViewById(R.id.px_weather_back_button),
            )
        }
    }
}
