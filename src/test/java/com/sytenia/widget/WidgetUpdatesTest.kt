/*
 * Checks widget refresh timing. Started once, WidgetService registers a receiver for screen on and
 * off. It broadcasts "<size>_widget_task" to the provider of each size that has a placed widget,
 * and records the time in "globalWidgetLastUpdated". A time tick less than five seconds after that
 * time sends nothing. When WidgetSmall receives its task with a clock widget due, it redraws and
 * stores "smallWidgetLastUpdated". It also schedules an ELAPSED_REALTIME_WAKEUP alarm within the
 * next minute that fires ACTION_APPWIDGET_UPDATE for that widget id.
 */
package com.sytenia.widget

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.util.concurrent.TimeUnit

/** WidgetService sends each placed size its update task (throttled), and a drawn clock arms its next exact alarm. */
@RunWith(AppRunner::class)
class WidgetUpdatesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))
    /**
     * Keeps only the size task broadcasts, whose actions end in "_widget_task".
     */
    private fun tasks() = shadowOf(app).broadcastIntents.filter { it.action.orEmpty().endsWith("_widget_task") }

    @Test
    fun startedServiceWatchesTheScreenAndSendsTheTaskOfEachPlacedSize() {
        widgets.createWidget(WidgetSmall::class.java, 2131558851)
        // startCommand runs onStartCommand with flags 0 and start id 1.
        val service = Robolectric.buildService(WidgetService::class.java).create().startCommand(0, 1).get()
        service.executor.shutdown()
        // shutdown and awaitTermination let the executor's queued work finish, so its broadcasts
        // and prefs write exist before the asserts.
        assertTrue(service.executor.awaitTermination(5, TimeUnit.SECONDS))

        // single fails unless exactly one registered receiver is the service's
        // widgetUpdateReceiver.
        val screenWatch = shadowOf(app).registeredReceivers.single { it.broadcastReceiver === service.widgetUpdateReceiver }
        assertTrue(screenWatch.intentFilter.hasAction(Intent.ACTION_SCREEN_ON) && screenWatch.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF))
        // Only a small widget is placed, so exactly one task is sent.
        val task = tasks().single() // no medium or large widget is placed
        assertEquals("small_widget_task", task.action)
        assertEquals(WidgetSmall::class.java.name, task.component?.className)
        assertTrue(prefs.getLong("globalWidgetLastUpdated", 0) > 0)
    }

    @Test
    fun timeTickWithinFiveSecondsOfTheLastRefreshSendsNothing() {
        widgets.createWidget(WidgetSmall::class.java, 2131558851)
        // The last refresh was 2 s ago, inside the 5 s window, so the tick must be ignored.
        prefs.edit().putLong("globalWidgetLastUpdated", System.currentTimeMillis() - 2_000).commit()
        // Only create runs, with no start command, so the task broadcasts come from the tick
        // alone.
        val service = Robolectric.buildService(WidgetService::class.java).create().get()
        service.timeChangeReceiver.onReceive(app, Intent(Intent.ACTION_TIME_TICK))
        assertTrue(tasks().isEmpty())
    }

    @Test
    fun smallTaskRedrawsAClockWidgetAndArmsItsMinuteAlarm() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val id = widgets.createWidget(WidgetSmall::class.java, 2131558851)
        prefs.edit().putInt("small_widgetId_$id", 3)
            .putString("widget_small_3", """{"designStyle":"small_clock_simple","themeColor":"#FFFFFF","backColor":"#000000"}""")
            .putLong("smallWidgetNextUpdated_$id", System.currentTimeMillis() - 1_000) // due now
            .commit()
        // Delivers the small size task straight to the provider.
        WidgetSmall().onReceive(app, Intent("small_widget_task"))

        assertTrue(prefs.getLong("smallWidgetLastUpdated", 0) > 0)
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .single { it.operation != null && shadowOf(it.operation).savedIntent.component?.className == WidgetSmall::class.java.name }
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type)
        val now = SystemClock.elapsedRealtime()
        // The trigger falls at the next minute boundary, between 1 ms and 60 s from now in elapsed
        // time: at 10:00:45 it is about 15 s ahead.
        assertTrue(alarm.triggerAtTime in (now + 1)..(now + 60_000)) // next minute boundary
        val fired = shadowOf(alarm.operation).savedIntent
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, fired.action)
        assertEquals(WidgetSmall::class.java.name, fired.component?.className)
        // The alarm's intent names this widget id, so it refreshes only that widget.
        assertEquals(id, fired.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
    }
}
