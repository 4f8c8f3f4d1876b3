/*
 * Checks the configure screens that open for a placed widget: each lists 20 numbered slots, and
 * tapping one stores that slot number for the widget. A shared helper places a widget, starts the
 * given screen with the widget id in its intent, checks the grid and taps the chosen cell. It then
 * runs the main looper so the click's posted work completes. When exact alarms are allowed, the
 * screen writes "<size>_widgetId_<id>", finishes with RESULT_OK and returns the id. When they are
 * not, it shows a dialog tagged "DIALOG" and stores nothing.
 */
package com.sytenia.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.sytenia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

/** The configure screen of a placed widget lists 20 saved slots; the tapped slot is kept for the widget. */
@RunWith(AppRunner::class)
class WidgetConfigureTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)

    /** Places a widget of [provider], opens [screen] for it and taps saved slot #[slot]. */
    private fun <A : Activity> configure(screen: Class<A>, provider: Class<out AppWidgetProvider>, slot: Int): Pair<A, Int> {
        val id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, 2131558851)
        // setup drives the activity through create, start and resume, so the grid is inflated and
        // filled before it is read.
        val activity = Robolectric.buildActivity(screen, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
        val grid = activity.findViewById<GridView>(2131362614)!!
        // Every configure screen offers exactly 20 slots.
        assertEquals(20, grid.adapter.count)
        // Slots are numbered from 1 but adapter positions from 0, so slot 3 is position 2 and its
        // title reads "#3".
        val cell = grid.adapter.getView(slot - 1, null, grid)
        assertEquals("#$slot", cell.findViewById<TextView>(R.id.search_row_title)!!.text.toString())
        cell.performClick()
        // Runs the work the click posted to the main thread, so prefs and the activity's result
        // are set before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to id
    }

    @Test
    fun tappedSlotIsSavedForTheWidgetAndReportedToTheHost() {
        // The shadow AlarmManager reports that exact alarms are allowed; the third test leaves
        // this unset and gets the permission dialog instead.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val (activity, id) = configure(SmallAppWidgetConfigureActivity::class.java, WidgetSmall::class.java, 3)
        assertEquals(3, prefs.getInt("small_widgetId_$id", 0))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result extra is read by its literal key "appWidgetId", which is the value of
        // AppWidgetManager.EXTRA_APPWIDGET_ID.
        assertEquals(id, shadowOf(activity).resultIntent.getIntExtra("appWidgetId", 0))
    }

    @Test
    fun mediumAndLargeScreensSaveUnderTheirOwnSize() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val (_, medium) = configure(MediumAppWidgetConfigureActivity::class.java, WidgetMedium::class.java, 5)
        // Slot 20 is the last cell, at adapter position 19.
        val (_, large) = configure(LargeAppWidgetConfigureActivity::class.java, WidgetLarge::class.java, 20)
        assertEquals(5, prefs.getInt("medium_widgetId_$medium", 0))
        assertEquals(20, prefs.getInt("large_widgetId_$large", 0))
    }

    /**
     * Without setCanScheduleExactAlarms(true), the tap must leave prefs untouched and keep the
     * screen open.
     */
    @Test
    fun withoutExactAlarmsTheScreenAsksForThemAndSavesNothing() {
        val (activity, id) = configure(SmallAppWidgetConfigureActivity::class.java, WidgetSmall::class.java, 3)
        assertFalse(prefs.contains("small_widgetId_$id"))
        assertFalse(activity.isFinishing)
        assertNotNull((activity as FragmentActivity).supportFragmentManager.findFragmentByTag("DIALOG"))
    }
}
