/*
 * Full-screen activity that draws saved weather data in a WebView page built from bundled assets.
 * onCreate hides the system bars and offsets the back button by the bar insets. It then configures
 * the WebView and calls loadWeatherPage. loadWeatherPage checks that the stored weather JSON has
 * non-empty hourly and daily arrays, or shows the error layout. It then fills the HTML template's
 * placeholder tokens with CSS, JavaScript, city, flags, JSON and base64 images. The retry button's
 * WeatherClickListener refreshes the weather, and the page is reloaded from the saved data
 * afterwards.
 */
package com.sytenia.ui.weather

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import app.ui.webview.WeatherClickListener
import app.ui.webview.WeatherProgressChromeClient
import app.ui.webview.WidgetWebViewClient

import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge

import app.ui.WidgetUtils

import app.constants.Constants

import databinding.ActivityWeatherBinding

import java.io.ByteArrayOutputStream

import logging.Loge

import org.json.JSONObject

import app.prefs.PrefsUtils

import app.widget4.PaywallUtils

class WeatherBrowserActivity : BaseActivityForEdgeToEdge() {

    lateinit var binding: ActivityWeatherBinding
    /**
     * Read from the "extra_is_daily" intent extra, defaulting to false, and written into the page
     * as the IS-DAILY token.
     */
    private var isDaily = false

    // ===== WINDOW PADDING =====
    private var topMargin: Int = 0
    private var marginEnd: Int = 0

    /**
     * Returns false. This activity handles the bars itself through hideSystemBars and the insets
     * listener below.
     */
    override fun shouldApplyEdgeToEdge(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWeatherBinding.inflate(layoutInflater)
        setContentView(binding.root)
        hideSystemBars()

        // The layout's original margins are captured once, so each insets pass adds bar sizes to
        // these bases rather than to an already offset value.
        val lp = binding.backButton.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            topMargin = lp.topMargin
            marginEnd = lp.marginEnd
        }

        isDaily = intent.getBooleanExtra("extra_is_daily", false)

        binding.backButton.setOnClickListener { finish() }

        // Offsets the back button by the system bar insets on top of its original margins
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            (binding.backButton.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.topMargin = topMargin + bars.top
                // For example, an original top margin of 16px with a 24px status bar gives 40px. A
                // later pass with 0px bars goes back to 16px.
                params.marginEnd = marginEnd + bars.right
                binding.backButton.layoutParams = params
            }
            // The insets are returned unconsumed, so other views still receive them.
            insets
        }
        // Requests an insets pass now so the listener runs for the first layout.
        ViewCompat.requestApplyInsets(binding.root)

        @SuppressLint("SetJavaScriptEnabled")
        binding.webView.settings.javaScriptEnabled = true

        binding.webView.settings.domStorageEnabled = true

        binding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        binding.webView.webChromeClient = WeatherProgressChromeClient(this)
        binding.webView.webViewClient = WidgetWebViewClient(this, 0)

        // Retry fetches the weather again and then reloads the page from the saved data.
        binding.retryButton.setOnClickListener(WeatherClickListener(this, 1))

        loadWeatherPage()
    }

    /**
     * The bars can reappear after a swipe or a dialog, so they are hidden again whenever the
     * window regains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemBars()
        }
    }

    fun loadWeatherPage() {
        val json = PrefsUtils.readStringPref(Constants.WEATHER_JSON)
        // hasData is true only when the JSON is non-blank, parses, and has non-empty hourly and
        // daily arrays. Malformed JSON throws and falls back to false.
        val hasData = try {
            if (json.isBlank()) {
                false
            } else {
                val root = JSONObject(json)
                val hourly = root.optJSONArray("hourly")
                val daily = root.optJSONArray("daily")
                hourly != null && hourly.length() > 0 &&
                        daily != null && daily.length() > 0
            }
        } catch (_: Exception) {
            false
        }
        if (!hasData) {
            showErrorState()
            return
        }

        val isDailyValue = isDaily
        val file = if (MyApp.isJapanese) "weather/weather_ja.html" else "weather/weather_en.html"

        // A missing HTML asset makes html null, which leads to the error state below. A missing
        // CSS or JS asset only becomes an empty string.
        val html = PaywallUtils.readAssetText(this, file)?.let { html ->
            val css = PaywallUtils.readAssetText(this, "weather/app.min.css") ?: ""
            val jsApp = PaywallUtils.readAssetText(this, "weather/app.min.js") ?: ""
            // The appended script wraps weatherInit and weatherBgInit, when they exist as
            // functions, so the renderer and rain and snow canvases are sized to the viewport
            // first. It also resizes them on window resize and once after a zero-delay timeout.
            val jsApp2 = """$jsApp
;(function(){
  function __weatherFixSize() {
    try {
      if (typeof win === "object") {
        win.width = window.innerWidth || document.documentElement.clientWidth || win.width;
        win.height = window.innerHeight || document.documentElement.clientHeight || win.height;
      }
      if (typeof renderer !== "undefined" && renderer && typeof renderer.setSize === "function") {
        renderer.setSize(win.width, win.height);
      }
      if (typeof canvasRain !== "undefined") {
        canvasRain.width = win.width;
        canvasRain.height = win.height;
      }
      if (typeof canvasSnow !== "undefined") {
        canvasSnow.width = win.width;
        canvasSnow.height = win.height;
      }
    } catch (e) {}
  }
  var __origWeatherInit = (typeof weatherInit === "function") ? weatherInit : null;
  if (__origWeatherInit) {
    weatherInit = function() {
      __weatherFixSize();
      return __origWeatherInit();
    };
  }
  var __origWeatherBgInit = (typeof weatherBgInit === "function") ? weatherBgInit : null;
  if (__origWeatherBgInit) {
    weatherBgInit = function() {
      __weatherFixSize();
      return __origWeatherBgInit.apply(this, arguments);
    };
  }
  window.addEventListener("resize", __weatherFixSize);
  setTimeout(__weatherFixSize, 0);
})();"""
            // Layout overrides inserted as CSS-MORE. The pixel values come from
            // WidgetUtils.dpToPx, so they follow screen density.
            val css2 = """
                .weather-back {
                    top: ${WidgetUtils.dpToPx(5)}px !important;
                }
                .city-wrap {
                    padding-top: ${WidgetUtils.dpToPx(90)}px !important;
                }
                html, body {
                    width: 100% !important;
                    max-width: none !important;
                }
                .container {
                    width: 100% !important;
                    max-width: none !important;
                }
                .weather-background {
                    width: 100% !important;
                    left: 0 !important;
                    transform: none !important;
                }
            """.trimIndent()
            // Backslashes are escaped before quotes so the backslashes added for quotes are not
            // doubled. For example, a"b becomes a\"b, and a\b becomes a\\b. This keeps the name
            // valid inside a double-quoted string.
            val cityName = PrefsUtils.readStringPref(Constants.CITY_NAME)
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
            // The stored JSON is read again here. An empty value becomes "{}".
            val jsonData = PrefsUtils.readStringPref(Constants.WEATHER_JSON).ifEmpty { "{}" }
            val image1 = encodeImageToBase64(R.drawable.weatherlogo)
            val image2 = encodeImageToBase64(R.drawable.stamp_3)

            // Replacements run in sequence and each one replaces every match. Inserted CSS or JS
            // that contains text such as JSON-DATA would also be substituted by a later step.
            var result = html
                .replace("CSS-APP", css)
                .replace("CSS-MORE", css2)
                .replace("JS-APP", jsApp2)
                .replace("CITY-NAME", cityName)
                .replace("IS-JA", MyApp.isJapanese.toString())
                .replace("IS-DAILY", isDailyValue.toString())
                .replace("JSON-DATA", jsonData)

            // When a drawable fails to decode, its token becomes an empty string instead of a data
            // URI.
            result = if (!image1.isNullOrEmpty()) {
                result.replace("IMAGE-3", "data:image/png;base64,$image1")
            } else {
                result.replace("IMAGE-3", "")
            }

            result = if (!image2.isNullOrEmpty()) {
                result.replace("IMAGE-5", "data:image/png;base64,$image2")
            } else {
                result.replace("IMAGE-5", "")
            }

            result
        }

        val weatherHtml = html
        // Null means the template asset could not be read.
        if (weatherHtml.isNullOrEmpty()) {
            Loge.e("Weather page load")
            showErrorState()
            return
        }

        // The error layout is hidden and the WebView shown, so a successful reload after an
        // earlier error state replaces the error screen.
        binding.errorLayout.visibility = View.GONE
        binding.webView.visibility = View.VISIBLE
        binding.webView.loadDataWithBaseURL(null, weatherHtml, "text/html", "UTF-8", null)
    }

    /**
     * Returns null when the resource cannot be decoded into a bitmap. PNG is lossless, so the
     * quality argument of 100 has no effect. NO_WRAP keeps the base64 on one line, which the
     * single-line data URI needs.
     */
    private fun encodeImageToBase64(resId: Int): String? {
        val bitmap = BitmapFactory.decodeResource(resources, resId) ?: return null
        val bos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
        val bytes = bos.toByteArray()
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /**
     * The error text is weather_error when both a city and a country are saved, and
     * weather_error_no_city when either is missing.
     */
    private fun showErrorState() {
        binding.progressBar.visibility = View.GONE
        binding.webView.visibility = View.GONE
        binding.errorLayout.visibility = View.VISIBLE

        val city = PrefsUtils.readStringPref(Constants.LOCATION_CITY)
        val countryName = PrefsUtils.readStringPref(Constants.LOCATION_COUNTRY)
        binding.errorText.setText(
            if (city.isNotEmpty() && countryName.isNotEmpty()) {
                R.string.weather_error
            } else {
                R.string.weather_error_no_city
            }
        )
    }

    private fun hideSystemBars() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // insetsController is nullable. When it is null, the bars are left as they are. With
        // BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, a swipe shows the bars only temporarily.
        window.insetsController?.let { controller ->
            controller.hide(
                WindowInsets.Type.statusBars() or
                        WindowInsets.Type.navigationBars()
            )
            controller.systemBarsBehavior =
                WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }
}
