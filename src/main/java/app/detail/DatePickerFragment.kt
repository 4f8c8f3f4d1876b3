/*
 * Wraps a DatePickerDialog that opens on today's date. It can limit the choice to today onward or
 * up to today, and it reports the picked date through onDateSelected.
 */
package app.detail

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import logging.LoggerHolder
import com.sytenia.R

class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    var onDateSelected: ((Date) -> Unit)? = null
    /**
     * These flags are read only in onCreateDialog, so set them before the dialog is shown.
     */
    var minToday = false
    var maxToday = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the current date as the default date in the picker
        val c = Calendar.getInstance()
        val year = c[Calendar.YEAR]
        val month = c[Calendar.MONTH]
        val day = c[Calendar.DAY_OF_MONTH]

        // Create a new instance of DatePickerDialog and return it
        return DatePickerDialog(context as Context, this, year, month, day).also { picker ->
            if (minToday) {
                picker.datePicker.minDate = System.currentTimeMillis()
            }
            if (maxToday) {
                picker.datePicker.maxDate = System.currentTimeMillis()
            }
        }
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        // Do something with the chosen date
        val sb = getString(R.string.date_selected, year, month + 1, day)
        LoggerHolder.logEtc()
        val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd")
        // When no callback is set, the picked date is dropped.
        onDateSelected?.invoke(simpleDateFormat.parse(sb) ?: Date())
    }

}
