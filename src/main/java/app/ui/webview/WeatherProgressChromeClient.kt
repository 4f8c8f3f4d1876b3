/*
 * Mirrors WebView load progress on the activity's progress bar.
 */
package app.ui.webview

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import com.sytenia.ui.weather.WeatherBrowserActivity

class WeatherProgressChromeClient(
    val activity: WeatherBrowserActivity
) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        val binding = activity.binding
        
        // Any value of 100 or more hides the bar; below that the bar stays visible with the value,
        // so 45 shows a bar at 45.
        if (newProgress >= 100) {
            (binding.progressBar as ProgressBar).visibility = View.GONE
        } else {
            (binding.progressBar as ProgressBar).visibility = View.VISIBLE
            (binding.progressBar as ProgressBar).progress = newProgress
        }
    }
}
