/*
 * Handles the add-reminder screen's buttons by kind: a date dialog, a 24-hour time dialog that
 * reports its choice back to the activity, or saving. Saving copies the activity's hour and minute
 * into its calendar and fills the reminder from the form. It then inserts or updates the row,
 * schedules a wake-up alarm if the time is still ahead, refreshes the small and medium widgets and
 * closes the screen. The alarm is set after the row is written because a new reminder's id only
 * exists after the insert, and that id keys the alarm's PendingIntent.
 */
package app.reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.TimePickerDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import app.prefs.PrefsUtils
import app.widget4.WidgetStore
import com.sytenia.ui.reminder.AddReminderActivity
import com.sytenia.ui.reminder.ReminderAlarmReceiver
import java.util.Calendar

/**
 * Buttons of the add-reminder screen: 0 picks the date, 1 picks the time, 2 saves the reminder and
 * schedules its alarm.
 */
class AddReminderClickListener(private val activity: AddReminderActivity, private val kind: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.datePicker.show()
            1 -> TimePickerDialog(
                activity,
                { _, hourOfDay, minute -> activity.updateTimeText(hourOfDay, minute) },
                activity.hour,
                activity.minute,
                true
            ).show()
            else -> save()
        }
    }

    private fun save() {
        val calendar = activity.calendar
        calendar.set(Calendar.HOUR_OF_DAY, activity.hour)
        calendar.set(Calendar.MINUTE, activity.minute)
        // Seconds and milliseconds are zeroed so the alarm fires on the minute, e.g. 14:30:00.000
        // rather than 14:30 plus whatever seconds the calendar held.
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        val reminder = activity.reminder
        reminder.title = (activity.binding.seventh as EditText).text.toString()
        reminder.description = (activity.binding.second as EditText).text.toString()
        reminder.dateTime = calendar.timeInMillis

        // When the activity holds no database helper, a fresh one is made just for this save.
        val db = activity.reminderDatabaseHandler ?: ReminderDbHelper(activity)
        if (reminder.id == AddReminderActivity.NO_ID.toLong()) {
            // A new row: saveReminder only updates, so the first save inserts.
            val now = System.currentTimeMillis()
            reminder.createdTime = now
            reminder.modifiedTime = now
            val values = ContentValues().apply {
                put("title", reminder.title)
                put("description", reminder.description)
                put("datetime", reminder.dateTime)
                put("done", if (reminder.done) 1 else 0)
                put("createdTime", reminder.createdTime)
                put("modifiedTime", reminder.modifiedTime)
            }
            val database = db.writableDatabase
            // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed, and that
            // value becomes the reminder's id.
            reminder.id = database.insert("Reminder", null, values)
            database.close()
        } else {
            db.saveReminder(reminder)
        }
        PrefsUtils.writeBooleanPref("firstAddReminder", true)

        // A time already past is still saved but gets no alarm.
        if (reminder.dateTime > System.currentTimeMillis()) {
            val receiver = Intent(activity, ReminderAlarmReceiver::class.java)
            receiver.putExtra("reminderId", reminder.id)
            // The request code is the id cut to Int. With the same code and intent,
            // FLAG_UPDATE_CURRENT reuses the pending intent, so saving an edited reminder moves
            // its alarm instead of adding a second one.
            val pending = PendingIntent.getBroadcast(
                activity,
                reminder.id.toInt(),
                receiver,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // The AlarmManager is fetched once and cached on the activity.
            val alarmManager = activity.alarmManager
                ?: (activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager).also { activity.alarmManager = it }
            // setAndAllowWhileIdle may fire while the device is idle in Doze, but its timing is
            // not exact.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, reminder.dateTime, pending)
        }

        WidgetStore.updateSmallAndMedium(activity)
        activity.finish()
    }
}
