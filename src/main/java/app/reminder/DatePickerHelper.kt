package app.reminder

import android.app.DatePickerDialog
import com.sytenia.ui.reminder.AddReminderActivity
import java.util.Calendar

/**
 * Date picker of the add-reminder screen: starts on the activity's calendar day and writes the
 * chosen day back into that calendar, keeping its time of day.
 */
class DatePickerHelper(private val activity: AddReminderActivity) {

    fun show() {
        val calendar = activity.calendar
        DatePickerDialog(
            activity,
            { _, year, month, dayOfMonth ->
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                activity.updateDateText()
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }
}
