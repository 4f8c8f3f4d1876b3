/*
 * Checks local pushes from both ends. ThemeScheduler arms an exact alarm whose PendingIntent
 * carries the broadcast, and the test fires it by handing that saved intent to
 * NotificationReceiver.onReceive. The onboarding tests start MainActivity for a user with a fresh
 * createdAt. They poll with short sleeps and main-looper idles, because scheduling and image
 * loading finish asynchronously, and they give up at fixed deadlines. Posted notifications are
 * read from the NotificationManager shadow.
 */
package com.sytenia.helper

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import app.widget4.ThemeScheduler
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.provider.FirebaseInitProvider
import com.sytenia.MainActivity
import com.sytenia.MyApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.util.Date

/** ThemeScheduler arms an exact alarm whose broadcast makes NotificationReceiver post on local_push_channel. */
@RunWith(AppRunner::class)
class LocalPushTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each check reads the live list of posted notifications.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun scheduledPushIsPostedWhenTheAlarmFires() {
        // Without this permission the receiver posts nothing, as the second test shows.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val at = System.currentTimeMillis() + 60_000
        ThemeScheduler(app).scheduleNotification("theme-1", at, "Today's theme", "Pastel", null, null)

        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        // The alarm fires at exactly the time that was requested.
        assertEquals(at, alarm.triggerAtTime)
        // The alarm's PendingIntent keeps the broadcast intent, so firing it by hand means calling
        // the receiver with that intent.
        val fired = shadowOf(alarm.operation).savedIntent
        NotificationReceiver().onReceive(app, fired)

        // single also proves exactly one notification was posted.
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
        // Permission is now granted, but there is no body extra, so still nothing is posted.
        NotificationReceiver().onReceive(app, Intent().putExtra("title", "T"))
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun theSignedInUsersFirstStartSchedulesTheOnboardingPushes() {
        // Firestore needs Firebase to be initialised, which this provider does.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sytenia.firebaseinitprovider")
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        MyApp.userId = "user-1"
        FirebaseFirestore.getInstance().collection("users").document("user-1").set(mapOf("createdAt" to Date()))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Read through a lambda, so each check sees the latest stored set.
        val scheduled = { ThemeScheduler(app).prefs.getStringSet("scheduled_ids", emptySet())!! }
        val until = System.currentTimeMillis() + 10000
        // Polls every 20 ms, draining the main looper each time, for up to 10 seconds.
        while ("day2" !in scheduled() && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The set's contents serve as the failure message.
        assertTrue(scheduled().toString(), "day2" in scheduled())
        assertTrue(shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.isNotEmpty())
    }

    @Test
    fun theDayOnePushOpensAPageWhenTapped() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sytenia.firebaseinitprovider")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        MyApp.userId = "user-1"
        FirebaseFirestore.getInstance().collection("users").document("user-1").set(mapOf("createdAt" to Date()))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Finds the alarm whose broadcast carries the identifier day0to1; this is null until it is
        // scheduled.
        val dayOne = { alarms.scheduledAlarms.map { shadowOf(it.operation).savedIntent }.firstOrNull { it.getStringExtra("identifier") == "day0to1" } }
        val until = System.currentTimeMillis() + 10000
        while (dayOne() == null && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        NotificationReceiver().onReceive(app, dayOne()!!)
        // The push's picture loads first, so it is posted once that load ends.
        val posted = { notifications.singleOrNull { it.extras.getString(Notification.EXTRA_TITLE) == dayOne()!!.getStringExtra("title") } }
        // Allows 5 seconds beyond the first deadline for the picture to load.
        while (posted() == null && System.currentTimeMillis() < until + 5000) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The tap intent saved in the notification's PendingIntent should open an https page.
        val tap = shadowOf(posted()!!.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, tap.action)
        assertEquals("https", tap.data!!.scheme)
    }
}
