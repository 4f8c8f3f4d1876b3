/*
 * Tests MyFirebaseMessagingService by calling onMessageReceived and onNewToken on a service built
 * by Robolectric. push wraps string pairs in a Bundle to make a RemoteMessage. The tests check the
 * posted notification's title and text, the "pushDataKey" pref kept for a "url" push with its host
 * changed, the removal of that pref for an unknown type, and the "FCM_TOKEN" pref.
 */
package com.sytenia.util

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push is shown as a notification, its known payload is kept for the app, a new token is saved. */
@RunWith(AppRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
    /**
     * A new service is created and started for each test instance.
     */
    private val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)

    /**
     * Each pair becomes a string extra in the Bundle that the RemoteMessage reads its data from.
     */
    private fun push(vararg data: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))

    @Test
    fun dataPushIsShownAndAKnownTypeIsSavedWithTheShareHostRewritten() {
        push("notification_title" to "New post", "notification_body" to "Look", "type" to "url", "url" to "https://share.example/x")
        // The push is posted under notification id 0.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0)
        assertEquals("New post", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Look", posted.extras.getString(Notification.EXTRA_TEXT))
        // The saved payload holds the url with its host swapped, while the path is kept.
        assertTrue(prefs.getString("pushDataKey", "")!!.contains("https://open.example/x"))
    }

    @Test
    fun unknownTypeLeavesNoPayloadBehind() {
        // An old value is seeded so that its absence proves an unknown type removes it.
        prefs.edit().putString("pushDataKey", "old").commit()
        push("notification_title" to "T", "notification_body" to "B", "type" to "nothing-known")
        assertFalse(prefs.contains("pushDataKey"))
    }

    @Test
    fun newTokenIsSaved() {
        service.onNewToken("token-1")
        assertEquals("token-1", prefs.getString("FCM_TOKEN", null))
    }
}
