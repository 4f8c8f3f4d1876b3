package com.sytenia.ui.weather

import android.content.Context
import android.content.Intent
import android.view.View
import com.sytenia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 48: the weather page fills the bundled HTML with the saved forecast and city, or shows the error view. */
@RunWith(AppRunner::class)
class WeatherBrowserActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)

    private fun open(daily: Boolean = false) =
        Robolectric.buildActivity(WeatherBrowserActivity::class.java, Intent().putExtra("extra_is_daily", daily)).setup().get()

    @Test
    fun savedForecastIsLoadedIntoThePageWithTheCity() {
        prefs.edit().putString("weatherJson", """{"hourly":[{"temp":21}],"daily":[{"max":25}]}""")
            .putString("city", "Osaka").commit()
        val activity = open(daily = true)
        val page = shadowOf(activity.binding.webView).lastLoadDataWithBaseURL.data
        assertTrue(page.contains("""var WEATHER_DATA = {"hourly":[{"temp":21}],"daily":[{"max":25}]};"""))
        assertTrue(page.contains("""<h1 id="city">Osaka</h1>"""))
        assertTrue(page.contains("var WEATHER_IS_DAILY = true;"))
        assertEquals(View.VISIBLE, activity.binding.webView.visibility)
        assertEquals(View.GONE, activity.binding.errorLayout.visibility)
    }

    @Test
    fun forecastWithoutDailyDataShowsTheNoCityError() {
        prefs.edit().putString("weatherJson", """{"hourly":[{"temp":21}],"daily":[]}""").commit()
        val activity = open()
        assertNull(shadowOf(activity.binding.webView).lastLoadDataWithBaseURL)
        assertEquals(View.VISIBLE, activity.binding.errorLayout.visibility)
        assertEquals(activity.getString(R.string.weather_error_no_city), activity.binding.errorText.text.toString())
    }
}
