package com.sytenia.helper

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import app.widget4.ThemeScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

/** Job 22: ThemeScheduler arms an exact alarm whose broadcast makes NotificationReceiver post on local_push_channel. */
@RunWith(AppRunner::class)
class LocalPushTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun scheduledPushIsPostedWhenTheAlarmFires() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val at = System.currentTimeMillis() + 60_000
        ThemeScheduler(app).scheduleNotification("theme-1", at, "Today's theme", "Pastel", null, null)

        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertEquals(at, alarm.triggerAtTime)
        val fired = shadowOf(alarm.operation).savedIntent
        NotificationReceiver().onReceive(app, fired)

        val posted = notifications.single()
        assertEquals("local_push_channel", posted.channelId)
        assertEquals("Today's theme", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Pastel", posted.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun nothingIsPostedWithoutABodyOrWithoutPermission() {
        NotificationReceiver().onReceive(app, Intent().putExtra("title", "T").putExtra("body", "B"))
        assertTrue(notifications.isEmpty()) // POST_NOTIFICATIONS not granted
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        NotificationReceiver().onReceive(app, Intent().putExtra("title", "T"))
        assertTrue(notifications.isEmpty())
    }
}
