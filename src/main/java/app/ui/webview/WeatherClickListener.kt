/*
 * Handles the weather screen's buttons: type 0 closes the activity, and any other type retries by
 * showing the progress bar, hiding the error layout and the WebView, and fetching the weather
 * again.
 */
package app.ui.webview

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.webkit.WebView
import app.receiver.CommonUtils
import app.dispatch.ActionDispatcher
import com.sytenia.ui.weather.WeatherBrowserActivity

/**
 * 天気ブラウザ画面のクリックリスナー
 */
class WeatherClickListener(
    val host: WeatherBrowserActivity,
    val listenerType: Int
) : View.OnClickListener {

    override fun onClick(button: View?) {
        when (listenerType) {
            // 画面を閉じる
            0 -> {
                host.finish()
            }

            // ローディング表示に切り替えて再取得
            else -> {
                // The views switch before the fetch starts, so only the progress bar shows while
                // it runs.
                val binding = host.binding
                (binding.progressBar as ProgressBar).visibility = View.VISIBLE
                (binding.errorLayout as LinearLayout).visibility = View.GONE
                (binding.webView as WebView).visibility = View.GONE
                
                val dispatcher = ActionDispatcher(host, 18)
                CommonUtils.fetchWeather(dispatcher, true)
            }
        }
    }
}
