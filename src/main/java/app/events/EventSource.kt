/*
 * Gathers upcoming entries for widgets from two stores. calendarEvents queries the device
 * calendar's instances from now to [days] days ahead and turns each row into a title and time
 * text. reminders returns the reminder database's rows that are not done. The two methods share no
 * state and need no call order.
 */
package app.events

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CalendarContract
import app.actions.ReminderEvents
import app.reminder.Reminder
import app.reminder.ReminderDbHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Upcoming entries for the schedule and reminder widgets: device calendar events of the next
 * [days] days, and the reminders not yet done.
 */
class EventSource(private val days: Int) {

    /** Events from now on, earliest first; empty without the calendar permission. */
    fun calendarEvents(context: Context): List<ReminderEvents> {
        if (context.checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return emptyList()
        }
        val now = System.currentTimeMillis()
        // End of the query window: now shifted by days calendar days, so days 7 at 10:00 ends at
        // 10:00 seven days later.
        val end = Calendar.getInstance().apply { add(Calendar.DATE, days) }.timeInMillis
        val builder = CalendarContract.Instances.CONTENT_URI.buildUpon()
        // The instances URI takes begin and end as path segments in this order, and the provider
        // returns each occurrence within that range.
        ContentUris.appendId(builder, now)
        ContentUris.appendId(builder, end)
        val projection = arrayOf(
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.ALL_DAY,
        )
        val events = ArrayList<ReminderEvents>()
        val cursor = try {
            // A permission revoked after the check throws SecurityException; that and a null
            // cursor both give the empty list.
            context.contentResolver.query(builder.build(), projection, null, null, CalendarContract.Instances.BEGIN + " ASC")
        } catch (e: SecurityException) {
            null
        } ?: return events
        cursor.use {
            while (it.moveToNext()) {
                // Column indexes follow the projection order: 0 title, 1 begin, 2 all-day. A
                // missing title becomes empty text.
                val title = it.getString(0) ?: ""
                val begin = it.getLong(1)
                val allDay = it.getInt(2) != 0
                events.add(ReminderEvents(title, timeText(begin, allDay)))
            }
        }
        return events
    }

    /** Reminders not yet done, as the reminder list stores them. */
    fun reminders(context: Context): List<Reminder> {
        return ReminderDbHelper(context).queryByDone(false)
    }

    private fun timeText(begin: Long, allDay: Boolean): String {
        val today = Calendar.getInstance()
        val day = Calendar.getInstance().apply { timeInMillis = begin }
        val sameDay = today.get(Calendar.YEAR) == day.get(Calendar.YEAR) &&
            today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)
        // All-day takes precedence over the same-day check: an all-day event today shows as 3/5, a
        // timed one today as 14:30, and one on another day as 3/6 09:00.
        val pattern = when {
            allDay -> "M/d"
            sameDay -> "HH:mm"
            else -> "M/d HH:mm"
        }
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(begin))
    }
}
