package app.reminder

import android.content.Intent
import android.view.View
import com.sytenia.ui.reminder.AddReminderActivity
import com.sytenia.ui.reminder.MainReminderActivity

/**
 * Buttons of the reminder list: 0 adds a reminder, 1 closes the screen, 2 switches between open
 * and done reminders.
 */
class MainReminderClickListener(private val activity: MainReminderActivity, private val kind: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.startActivity(Intent(activity, AddReminderActivity::class.java))
            1 -> activity.finish()
            else -> {
                activity.showArchived = !activity.showArchived
                activity.loadReminders()
            }
        }
    }
}
