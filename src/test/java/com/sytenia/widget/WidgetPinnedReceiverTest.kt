/*
 * Checks the pin flow: WidgetPinnedReceiver reads the target widget id, size name and slot index
 * from its intent, stores the slot under "<name>_widgetId_<id>" and broadcasts
 * "com.widget-club.widget.pinned". The full test drives the flow from DetailActivity. It fills the
 * static WidgetStore, opens the set-widget dialog through WidgetHelper, taps a slot and hands each
 * new broadcast to its manifest receiver. The static WidgetStore fields must be reset afterwards,
 * because they persist across tests. An intent without the index stores and announces nothing.
 */
package com.sytenia.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import app.detail.WidgetDesignDialog
import app.widget.WidgetStyle
import app.widget.util3.WidgetHelper
import app.widget4.WidgetSize
import app.widget4.WidgetStore
import com.sytenia.entity.WidgetDesigns
import com.sytenia.ui.detail.DetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.sytenia.start.AppRunner
import com.sytenia.start.ManifestReceivers
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

/**
 * A slot tapped in the set-widget dialog asks the launcher to pin a widget of that slot; the pin
 * callback stores the chosen design for the new widget, draws it and announces the pin.
 */
@RunWith(AppRunner::class)
class WidgetPinnedReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
    /**
     * True once any recorded broadcast carries the pin action.
     */
    private fun pinned() = shadowOf(app).broadcastIntents.any { it.action == "com.widget-club.widget.pinned" }

    @Test
    fun pinnedSmallWidgetGetsItsDesignIndexAndThePinIsAnnounced() {
        val id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetSmall::class.java, 2131558851)
        // Name and index together select the key: "small" and 2 give "small_widgetId_<id>" = 2.
        WidgetPinnedReceiver().onReceive(app, Intent()
            .putExtra("TARGET_WIDGET_ID", id).putExtra("TARGET_WIDGET_NAME", "small").putExtra("TARGET_WIDGET_INDEX", 2))
        assertEquals(2, prefs.getInt("small_widgetId_$id", 0))
        assertTrue(pinned())
    }

    @Test
    fun tappedSlotPinsAWidgetThatGetsTheSlotsDesign() {
        val manager = AppWidgetManager.getInstance(app)
        // The shadow host reports support for pin requests, so tapping a slot asks to pin a
        // widget.
        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // The store holds the bitmap, size and design that the dialog and pin flow read.
        val activity = Robolectric.buildActivity(DetailActivity::class.java).setup().get()
        WidgetStore.widgetBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        WidgetStore.defaultType = WidgetSize.small
        WidgetStore.design = WidgetDesigns(designStyle = WidgetStyle.small_date)
        try {
            WidgetHelper.checkWidgetSetup(activity)
            shadowOf(Looper.getMainLooper()).idle()
            val list = (activity.supportFragmentManager.findFragmentByTag("com.sytenia.dialog.SetWidgetDialogFragment") as WidgetDesignDialog).binding!!.recyclerView
            // A measure and layout pass creates the row views, so findViewHolderForAdapterPosition
            // can return the tapped row.
            list.measure(0, 0); list.layout(0, 0, 2000, 400)
            // Records how many broadcasts came before the tap, so only the ones the tap caused are
            // delivered below.
            val sent = shadowOf(app).broadcastIntents.size
            // Position 2 is the third row, and the pinned widget is expected to get slot 3.
            list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The launcher placed the widget and sent the pin callback, which the system hands to the app.
            shadowOf(app).broadcastIntents.drop(sent).forEach { ManifestReceivers.deliver(app, it) }

            // single fails unless the pin placed exactly one small widget.
            val placed = manager.getAppWidgetIds(ComponentName(app, WidgetSmall::class.java)).single()
            assertEquals(3, prefs.getInt("small_widgetId_$placed", 0))
            assertTrue(pinned())
        } finally {
            WidgetStore.design = null; WidgetStore.widgetBitmap = null; WidgetStore.widgetId = 0
            // Clears the pinned set while holding its lock, since other code may touch the shared
            // set.
            synchronized(WidgetStore.pinnedSet) { WidgetStore.pinnedSet.clear() }
        }
    }

    @Test
    fun incompleteCallbackStoresAndAnnouncesNothing() {
        // Without TARGET_WIDGET_INDEX, no prefs key is written and the pin is not announced.
        WidgetPinnedReceiver().onReceive(app, Intent().putExtra("TARGET_WIDGET_ID", 5).putExtra("TARGET_WIDGET_NAME", "small"))
        assertFalse(prefs.contains("small_widgetId_5"))
        assertFalse(pinned())
    }
}
