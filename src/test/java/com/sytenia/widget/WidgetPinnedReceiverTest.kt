package com.sytenia.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 17: the pin callback stores the chosen design for the new widget, draws it and announces the pin. */
@RunWith(AppRunner::class)
class WidgetPinnedReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
    private fun pinned() = shadowOf(app).broadcastIntents.any { it.action == "com.widget-club.widget.pinned" }

    @Test
    fun pinnedSmallWidgetGetsItsDesignIndexAndThePinIsAnnounced() {
        val id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetSmall::class.java, 2131558851)
        WidgetPinnedReceiver().onReceive(app, Intent()
            .putExtra("TARGET_WIDGET_ID", id).putExtra("TARGET_WIDGET_NAME", "small").putExtra("TARGET_WIDGET_INDEX", 2))
        assertEquals(2, prefs.getInt("small_widgetId_$id", 0))
        assertTrue(pinned())
    }

    @Test
    fun incompleteCallbackStoresAndAnnouncesNothing() {
        WidgetPinnedReceiver().onReceive(app, Intent().putExtra("TARGET_WIDGET_ID", 5).putExtra("TARGET_WIDGET_NAME", "small"))
        assertFalse(prefs.contains("small_widgetId_5"))
        assertFalse(pinned())
    }
}
