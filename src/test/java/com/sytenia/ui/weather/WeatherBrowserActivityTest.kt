/*
 * Tests WeatherBrowserActivity, which reads "weatherJson" and "city" from the prefs. With a daily
 * forecast present it loads the bundled HTML into its WebView, with the data, city and daily flag
 * written in as script and markup. With no daily data it shows the error layout instead. A retry
 * fetches from ApiServerRule using the saved latitude, longitude and city. One test builds a
 * medium weather widget and follows its tap through MainActivity to the daily page.
 */
package com.sytenia.ui.weather

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import com.google.firebase.provider.FirebaseInitProvider
import com.sytenia.MainActivity
import com.sytenia.R
import com.sytenia.start.ApiServerRule
import com.sytenia.widget.WidgetMedium
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A weather widget's tap opens the weather page, which fills the bundled HTML with the saved forecast and city, or shows the error view whose retry fetches anew. */
@RunWith(AppRunner::class)
class WeatherBrowserActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)

    @get:Rule val server = ApiServerRule()

    /**
     * The "extra_is_daily" extra selects the daily view; it defaults to false.
     */
    private fun open(daily: Boolean = false) =
        Robolectric.buildActivity(WeatherBrowserActivity::class.java, Intent().putExtra("extra_is_daily", daily)).setup().get()

    @Test
    fun savedForecastIsLoadedIntoThePageWithTheCity() {
        prefs.edit().putString("weatherJson", """{"hourly":[{"temp":21}],"daily":[{"max":25}]}""")
            .putString("city", "Osaka").commit()
        val activity = open(daily = true)
        // The shadow keeps the arguments of the last loadDataWithBaseURL call; data is the full
        // HTML that was loaded.
        val page = shadowOf(activity.binding.webView).lastLoadDataWithBaseURL.data
        // The stored JSON is inserted into the script as it stands.
        assertTrue(page.contains("""var WEATHER_DATA = {"hourly":[{"temp":21}],"daily":[{"max":25}]};"""))
        assertTrue(page.contains("""<h1 id="city">Osaka</h1>"""))
        assertTrue(page.contains("var WEATHER_IS_DAILY = true;"))
        assertEquals(View.VISIBLE, activity.binding.webView.visibility)
        assertEquals(View.GONE, activity.binding.errorLayout.visibility)
    }

    @Test
    fun forecastWithoutDailyDataShowsTheNoCityError() {
        // The forecast has hourly data but an empty daily array.
        prefs.edit().putString("weatherJson", """{"hourly":[{"temp":21}],"daily":[]}""").commit()
        val activity = open()
        // Nothing was loaded into the WebView, so no page exists for the error to cover.
        assertNull(shadowOf(activity.binding.webView).lastLoadDataWithBaseURL)
        assertEquals(View.VISIBLE, activity.binding.errorLayout.visibility)
        assertEquals(activity.getString(R.string.weather_error_no_city), activity.binding.errorText.text.toString())
    }

    @Test
    fun aWeatherWidgetsTapOpensTheDailyPageOnceTheMainScreenIsUp() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sytenia.firebaseinitprovider")
        val manager = AppWidgetManager.getInstance(app)
        // The shadow creates a widget instance for the provider and returns its id.
        val id = shadowOf(manager).createWidget(WidgetMedium::class.java, R.layout.single_small_widget)
        // The widget id maps to slot 1, whose JSON config picks the medium_weather design.
        prefs.edit().putInt("medium_widgetId_$id", 1)
            .putString("widget_medium_1", """{"designStyle":"medium_weather","themeColor":"#FFFFFF","backColor":"#000000"}""").commit()
        // onUpdate builds the widget's RemoteViews, which getViewFor inflates so that the click
        // fires their pending intent.
        WidgetMedium().onUpdate(app, manager, intArrayOf(id))
        shadowOf(manager).getViewFor(id).findViewById<View>(R.id.imageFrameLayout)!!.performClick()

        // The tapped widget's intent restarts at the splash, which opens the main screen again.
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // A second MainActivity is built with a plain intent, after the one built from the tapped
        // widget's intent.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Started activities are drained in order until the weather page; first throws if the
        // queue runs out before a match.
        val page = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == WeatherBrowserActivity::class.java.name }
        assertTrue(page.getBooleanExtra("extra_is_daily", false))
    }

    @Test
    fun retryOnTheErrorViewFetchesTheForecastForTheSavedPlace() {
        val activity = open()
        assertEquals(View.VISIBLE, activity.binding.errorLayout.visibility)
        // The location is saved only after the error is showing, so the retry must read the prefs
        // afresh.
        prefs.edit().putString("latitude", "35.68").putString("longitude", "139.76").putString("city", "Tokyo").commit()

        activity.binding.retryButton.performClick()
        // Polls for up to 5 s, until the fetched forecast is loaded into the WebView.
        val until = System.currentTimeMillis() + 5000
        while (shadowOf(activity.binding.webView).lastLoadDataWithBaseURL == null && System.currentTimeMillis() < until) {
            Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle()
        }
        // The request must go to the weather endpoint with the saved latitude as its lat
        // parameter.
        assertTrue(server.requests.any { it.startsWith("/weather?") && it.contains("lat=35.68") })
        assertTrue(shadowOf(activity.binding.webView).lastLoadDataWithBaseURL.data.contains("""<h1 id="city">Tokyo</h1>"""))
        assertEquals(View.GONE, activity.binding.errorLayout.visibility)
    }
}
