/*
 * Shows a birthday dialog that cannot be cancelled, whose DatePicker starts at the stored birthday
 * or at the picker's own default date. onCreateDialog creates two shared holders, one for the
 * selected date and one for the zodiac sign. It passes both to BirthdayPickerListener, which fills
 * them on each date change, and to the submit button's ActionClickListener. onStart then sizes the
 * window from the picker's measured width and posts a WindowSizer to the picker.
 */
package app.detail

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.media.session.b_2
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.layout.WindowSizer
import app.reminder.ActionClickListener
import app.ui.WidgetUtils
import app.widget.SignInfo
import com.sytenia.R
import kotlin.jvm.internal.Ref
import java.util.Calendar
import java.util.Date

class BirthdayDialogFragment : DialogFragment() {
    /**
     * Both views are assigned in onCreateDialog, and onStart and the picker listener read them, so
     * they must not be used before the dialog is created.
     */
    lateinit var datePicker: DatePicker
    lateinit var zodiacSign: TextView

    /**
     * The window width is the picker's width plus 32dp, capped at 570dp, and the height wraps its
     * content. For example, at density 2.0 a 600px picker gives 664px, and a 1200px picker gives
     * the 1140px cap. A width of zero or less leaves the window unchanged.
     */
    fun sizeDialogWindow(window: Window, pickerWidth: Int) {
        if (pickerWidth <= 0) return

        val density = resources.displayMetrics.density
        val maxWidth = (570 * density).toInt()
        val padding = (32 * density).toInt()
        val desiredWidth = pickerWidth + padding
        val finalWidth = if (desiredWidth <= maxWidth) desiredWidth else maxWidth
        window.setLayout(finalWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater: LayoutInflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_birthday, null)

        datePicker = view.findViewById(R.id.datePicker)
        zodiacSign = view.findViewById(R.id.zodiacSign)
        val calendar = Calendar.getInstance()
        // These holders are shared with the listeners, so the submit button sees whatever date the
        // picker last stored.
        val selectedDate = Ref.ObjectRef<Date?>()

        // Stored birthday in milliseconds; 0 or less means none is set
        val context: Context = b_2.appContext()
        val sharedPreferences = context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
        val storedBirthday = sharedPreferences.getLong("birthday", 0L)
        val birthdayMillis = if (storedBirthday > 0L) storedBirthday else null

        val initialDate = birthdayMillis?.let { WidgetUtils.longToDate(it) }
        selectedDate.element = initialDate
        val zodiacRef = Ref.ObjectRef<SignInfo?>()
        
        // Initialize DatePicker and set initial state
        if (initialDate != null) {
            calendar.time = initialDate
            datePicker.init(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                BirthdayPickerListener(selectedDate, zodiacRef, this, 0)
            )
        } else {
            // No birthday set, initialize with current date
            val year = datePicker.year
            val month = datePicker.month
            val day = datePicker.dayOfMonth
            
            datePicker.init(
                year, month, day,
                BirthdayPickerListener(selectedDate, zodiacRef, this, 1)
            )
        }

        // If the date is never changed, this listener gets the stored birthday or null, and a null
        // sign.
        val submitButton = view.findViewById<Button>(R.id.submitButton)
        submitButton.setOnClickListener(
            ActionClickListener(selectedDate, this, zodiacRef, 7)
        )

        val builder = AlertDialog.Builder(requireActivity())
        builder.setView(view)
        builder.setCancelable(false)
        val dialog = builder.create()
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                window.setGravity(Gravity.CENTER)
                
                // DatePicker의 실제 크기를 측정
                val spec = View.MeasureSpec.makeMeasureSpec(
                    0, 
                    View.MeasureSpec.UNSPECIFIED
                )
                datePicker.measure(spec, spec)
                
                val pickerWidth = datePicker.measuredWidth
                sizeDialogWindow(window, pickerWidth)

                // Posting queues the resize behind the picker's pending layout work.
                datePicker.post(WindowSizer(3, this, window))
            }
        }
    }
}
