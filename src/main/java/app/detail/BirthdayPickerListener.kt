/*
 * Turns each DatePicker change into a Date and a zodiac sign, writes both into the dialog's shared
 * holders and shows the sign's title in the fragment's text view.
 */
package app.detail

import android.widget.DatePicker
import app.widget.SignInfo
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.Ref

class BirthdayPickerListener(
    private val selectedDate: Ref.ObjectRef<Date?>,
    private val zodiacRef: Ref.ObjectRef<SignInfo?>,
    private val fragment: BirthdayDialogFragment,
    private val mode: Int // 0: initialized with birthday, 1: initialized by default
) : DatePicker.OnDateChangedListener {

    override fun onDateChanged(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val cal = Calendar.getInstance()
        // Only year, month and day are replaced, so the time of day stays at the current clock
        // time.
        cal.set(year, monthOfYear, dayOfMonth)
        selectedDate.element = cal.time
        when (mode) {
            0 -> {
                // initialized with birthday
                zodiacRef.element = SignInfo.fromDate(cal.time) ?: SignInfo.aries
                fragment.zodiacSign.text = zodiacRef.element?.title()
            }
            else -> {
                // initialized by default
                zodiacRef.element = SignInfo.fromDate(cal.time) ?: SignInfo.aries
                fragment.zodiacSign.text = zodiacRef.element?.title()
            }
        }
    }
}
