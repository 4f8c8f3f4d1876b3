/*
 * Handles the popup menu of one reminder row. Edit passes the whole Reminder to the add screen as
 * a Serializable extra. Delete cancels any pending alarm, removes the row by id, then reloads the
 * list and the small and medium widgets.
 */
package app.reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.MenuItem
import android.widget.PopupMenu
import app.widget4.WidgetStore
import com.sytenia.R
import com.sytenia.ui.reminder.AddReminderActivity
import com.sytenia.ui.reminder.MainReminderActivity
import com.sytenia.ui.reminder.ReminderAlarmReceiver

/**
 * Row menu of a reminder (R.menu.reminder_menu): edit opens the add screen with the reminder,
 * delete removes the row and its alarm.
 */
class ReminderMenuListener(private val activity: MainReminderActivity, private val reminder: Reminder) :
    PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.reminder_edit -> {
                val intent = Intent(activity, AddReminderActivity::class.java)
                intent.putExtra("reminder", reminder)
                activity.startActivity(intent)
            }
            R.id.reminder_delete -> {
                // FLAG_NO_CREATE only looks up a pending intent with the same request code and
                // receiver as the one built on save (extras do not count in the match), and
                // returns null if none exists.
                val pending = PendingIntent.getBroadcast(
                    activity,
                    reminder.id.toInt(),
                    Intent(activity, ReminderAlarmReceiver::class.java),
                    PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
                )
                if (pending != null) {
                    (activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pending)
                }
                val database = activity.reminderDatabaseHandler.writableDatabase
                database.delete("Reminder", "id = ?", arrayOf(reminder.id.toString()))
                database.close()
                activity.loadReminders()
                WidgetStore.updateSmallAndMedium(activity)
            }
            else -> return false
        }
        return true
    }
}
