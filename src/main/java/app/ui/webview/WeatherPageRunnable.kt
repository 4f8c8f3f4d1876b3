/*
 * Runs weather-page work posted to the WebView: id 0 injects a cloud-background fallback, and any
 * other id reloads the page through the activity.
 */
package app.ui.webview

import android.webkit.WebView
import com.sytenia.ui.weather.WeatherBrowserActivity

class WeatherPageRunnable(
    val activity: WeatherBrowserActivity,
    val id: Int
) : Runnable {
    
    override fun run() {
        when (id) {
            // キャンバスが描画されていない場合は雲画像を背景に設定する
            0 -> {
                // If the canvasCloud element exists but holds no canvas and the page defines
                // dayCloud, that image is laid over it as a centred cover background at 0.6
                // opacity. A missing element or any script error leaves the page unchanged.
                val script = """
                    (function(){
                      try {
                        var cloud = document.getElementById('canvasCloud');
                        if (!cloud) return;
                        var hasCanvas = cloud.querySelector('canvas');
                        if (hasCanvas) return;
                        if (typeof dayCloud !== 'undefined') {
                          cloud.style.backgroundImage = 'url(' + dayCloud + ')';
                          cloud.style.backgroundSize = 'cover';
                          cloud.style.backgroundPosition = 'center';
                          cloud.style.opacity = '0.6';
                        }
                      } catch (e) {}
                    })();
                """.trimIndent()
                (activity.binding.webView as WebView).evaluateJavascript(script, null)
            }
        
            else -> {
                activity.loadWeatherPage()
            }
        }
    }
}
