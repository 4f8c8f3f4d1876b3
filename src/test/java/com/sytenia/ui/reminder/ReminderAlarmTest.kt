/*
 * Tests reminders stored through ReminderDbHelper. Rows are written straight into the Reminder
 * table, then ReminderAlarmReceiver is run directly to check the posted notification and its tap
 * intent. The helper's queries are checked for done and open rows and for how saving a changed row
 * affects the open list. The MainReminderActivity list is checked for its row count with and
 * without a non-matching search.
 */
package com.sytenia.ui.reminder

import android.app.Notification
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Intent
import android.view.View
import app.reminder.ReminderDbHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.R
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A reminder stored in RemindMeDB is posted when its alarm fires; done ones leave the open list, which the reminders screen shows. */
@RunWith(AppRunner::class)
class ReminderAlarmTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Inserts a row with raw column values and returns the id from SQLiteDatabase.insert, which is
     * -1 if the insert fails. The database is closed at once, so later reads open their own
     * connection.
     */
    private fun insert(title: String, done: Boolean): Long {
        val db = ReminderDbHelper(app).writableDatabase
        val id = db.insert("Reminder", null, ContentValues().apply {
            put("title", title); put("description", "at noon"); put("datetime", 1_000L); put("done", if (done) 1 else 0)
            put("createdTime", 1L); put("modifiedTime", 1L)
        })
        db.close()
        return id
    }

    @Test
    fun firedAlarmPostsTheStoredReminder() {
        val id = insert("Water the plants", done = false)
        ReminderAlarmReceiver().onReceive(app, Intent().putExtra("reminderId", id))
        // The notification is looked up by the reminder id cast to Int, which is the id it was
        // posted under.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(id.toInt())
        assertEquals("✅Alarm reminder：Water the plants", posted.extras.getString(Notification.EXTRA_TITLE))
        // Each reminder is posted on its own channel, whose id is the reminder id as a string.
        assertEquals(id.toString(), posted.channelId)
    }

    @Test
    fun tappingTheEarlierOfTwoPostedRemindersOpensThatReminder() {
        val first = insert("Water the plants", done = false)
        val second = insert("Call the dentist", done = false)
        // Both alarms fire before the first notification is read, so the check below fails if the
        // second reminder's intent replaced the first one's.
        listOf(first, second).forEach { ReminderAlarmReceiver().onReceive(app, Intent().putExtra("reminderId", it)) }
        val tap = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(first.toInt()).contentIntent
        // The default of 0 would make the assertion fail if the extra were missing.
        assertEquals(first, shadowOf(tap).savedIntent.getLongExtra("reminderId", 0))
    }

    @Test
    fun openAndDoneRemindersAreListedApartAndSavingKeepsTheRow() {
        insert("open", done = false)
        val doneId = insert("finished", done = true)
        val helper = ReminderDbHelper(app)
        // The row inserted with done = 1 is excluded from the open list.
        assertEquals(listOf("open"), helper.queryByDone(false).map { it.title })
        val finished = helper.findById(doneId).apply { done = false }
        // The list afterwards holds exactly two titles, so saving updated the existing row rather
        // than adding a new one.
        helper.saveReminder(finished)
        assertEquals(listOf("open", "finished"), helper.queryByDone(false).map { it.title })

        // The reminders screen lays out a row for each open reminder.
        val screen = Robolectric.buildActivity(MainReminderActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.main_reminder_recycler_view)
        // Rows are only created by a measure and layout pass, so childCount counts the open
        // reminders that fit in 1080x1920.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.childCount)
    }

    @Test
    fun aSearchThatMatchesNoReminderEmptiesTheList() {
        insert("Water the plants", done = false)
        insert("Call the bank", done = false)
        val screen = Robolectric.buildActivity(MainReminderActivity::class.java).setup().get()
        // setQuery with submit false filters as typed; "dentist" matches neither title.
        screen.findViewById<SearchView>(2131363193).setQuery("dentist", false)
        val list = screen.findViewById<RecyclerView>(R.id.main_reminder_recycler_view)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); list.layout(0, 0, 1080, 1920)
        assertEquals(0, list.childCount)
    }
}
