/*
 * Checks where a tap on a small widget leads, according to its saved design. The helper stores the
 * design JSON as slot 1 for a new widget and runs onUpdate. It clears any activities started so
 * far, clicks the image frame and returns the activity the click started. A plain design opens
 * MainActivity, a reminder style opens MainReminderActivity, and a design marked premium for a
 * user without isVip opens PaymentActivity. Each intent carries the widget id.
 */
package com.sytenia.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import com.sytenia.MainActivity
import com.sytenia.R
import com.sytenia.ui.home.PaymentActivity
import com.sytenia.ui.reminder.MainReminderActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Tapping a drawn small widget opens the screen its design routes to. */
@RunWith(AppRunner::class)
class WidgetTapRoutingTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)

    /** Places a small widget showing saved design #1 ([designJson]), taps it and returns the started intent. */
    private fun tap(designJson: String): Pair<Int, Intent> {
        val manager = AppWidgetManager.getInstance(app)
        val id = shadowOf(manager).createWidget(WidgetSmall::class.java, 2131558851)
        // commit writes both keys before onUpdate reads them: the id-to-slot mapping and the
        // design for slot 1.
        prefs.edit().putInt("small_widgetId_$id", 1).putString("widget_small_1", designJson).commit()
        WidgetSmall().onUpdate(app, manager, intArrayOf(id))
        // Drops any activity started during the update, so nextStartedActivity can only be the
        // tap's.
        shadowOf(app).clearNextStartedActivities()
        // The click fires the pending intent set on the image frame.
        shadowOf(manager).getViewFor(id).findViewById<View>(R.id.imageFrameLayout)!!.performClick()
        return id to shadowOf(app).nextStartedActivity
    }

    @Test
    fun plainWidgetOpensTheMainScreenForThatWidget() {
        val (id, started) = tap("""{"designStyle":"small_date","themeColor":"#FFFFFF","backColor":"#000000"}""")
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
    }

    @Test
    fun reminderWidgetOpensTheReminderList() {
        val (id, started) = tap("""{"designStyle":"small_reminder","themeColor":"#FFFFFF","backColor":"#000000"}""")
        assertEquals(MainReminderActivity::class.java.name, started.component?.className)
        assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
    }

    @Test
    fun premiumWidgetWithoutVipOpensThePaywall() {
        // Only "premium": true differs from the plain design, and it is enough to send the tap to
        // the paywall.
        val (id, started) = tap("""{"designStyle":"small_date","premium":true,"themeColor":"#FFFFFF","backColor":"#000000"}""")
        assertEquals(PaymentActivity::class.java.name, started.component?.className)
        assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
    }
}
