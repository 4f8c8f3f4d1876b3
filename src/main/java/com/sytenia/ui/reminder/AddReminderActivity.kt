/*
 * Form screen for creating or editing a reminder. It inflates its layout, checks that every
 * required child view exists, and packs the views into a holder whose positional fields the rest
 * of the class reads. If the intent carries a Reminder, that reminder and its time are loaded; a
 * non-zero id pre-fills the form and labels the save button as an update, otherwise the button
 * reads as add. The calendar, hour, minute, reminder and helper fields are public, so the click
 * listeners, which receive this activity, can reach them, and updateDateText and updateTimeText
 * redraw the labels from that state.
 */
package com.sytenia.ui.reminder

import android.app.AlarmManager
import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.reminder.AddReminderClickListener
import app.reminder.DatePickerHelper
import app.reminder.Reminder
import app.reminder.ReminderDbHelper
import app.remoteconfig.RemoteConfigManager
import app.widget4.Language
import com.google.android.material.textfield.TextInputEditText
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AddReminderActivity : BaseActivityForEdgeToEdge() {
    var reminderDatabaseHandler: ReminderDbHelper? = null
    lateinit var binding: RemoteConfigManager
    lateinit var datePicker: DatePickerHelper
    var reminder: Reminder = Reminder()
    var alarmManager: AlarmManager? = null
    val calendar: Calendar = Calendar.getInstance()
    var hour = 0
    var minute = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent; the root is cast to RelativeLayout below, so the layout's
        // root must be one.
        val view = layoutInflater.inflate(2131558430, null, false)

        // Every view of the layout is required
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup throws with the view's resource name when it is absent, so a layout mismatch
        // fails at startup rather than later on a null view.
        val dateText = ViewBindings.findChildViewById<TextView>(view, 2131362188) ?: throw missingView(2131362188)
        val descriptionInput = ViewBindings.findChildViewById<TextInputEditText>(view, 2131362210) ?: throw missingView(2131362210)
        val saveButton = ViewBindings.findChildViewById<Button>(view, 2131363170) ?: throw missingView(2131363170)
        // The scroll view is only checked for presence and is not kept.
        ViewBindings.findChildViewById<ScrollView>(view, 2131363191) ?: throw missingView(2131363191)
        val dateButton = ViewBindings.findChildViewById<Button>(view, 2131363221) ?: throw missingView(2131363221)
        val timeButton = ViewBindings.findChildViewById<Button>(view, 2131363223) ?: throw missingView(2131363223)
        val timeText = ViewBindings.findChildViewById<TextView>(view, 2131363471) ?: throw missingView(2131363471)
        val titleInput = ViewBindings.findChildViewById<TextInputEditText>(view, 2131363476) ?: throw missingView(2131363476)

        // Holder fields map by position: first is the date text, second the description, third the
        // save button, fourth the date button, fifth the time button, sixth the time text and
        // seventh the title, which is how the casts below read them.
        binding = RemoteConfigManager(
            view as RelativeLayout, dateText, descriptionInput, saveButton,
            dateButton, timeButton, timeText, titleInput
        )
        setContentView(view)

        reminderDatabaseHandler = ReminderDbHelper(this)

        val reminder = intent

        if (reminder.hasExtra("reminder")) {
            // The cast throws ClassCastException if the extra is not a Reminder. Without the
            // extra, the calendar keeps the current time from Calendar.getInstance().
            this.reminder = reminder.getSerializableExtra("reminder") as Reminder
            calendar.timeInMillis = this.reminder.dateTime
        }

        datePicker = DatePickerHelper(this)

        // A non-zero id means an existing reminder is being edited, so its saved values fill the
        // form.
        if (this.reminder.id != 0L) {
            (binding.seventh as TextInputEditText).setText(this.reminder.title)
            (binding.second as TextInputEditText).setText(this.reminder.description)
            updateDateText()
            // Read in 24-hour form, so a stored time of 18:05 gives hour 18 and minute 5.
            hour = calendar[Calendar.HOUR_OF_DAY]
            minute = calendar[Calendar.MINUTE]
            updateTimeText(hour, minute)
            (binding.third as Button).text = getString(R.string.update_reminder)
        } else {
            // For a new reminder only the date label is set; the time label stays empty and hour
            // and minute stay 0 until a time is chosen.
            updateDateText()
            (binding.third as Button).text = getString(R.string.add_reminder)
        }
        (binding.fourth as Button).setOnClickListener (AddReminderClickListener(this, 0))
        (binding.fifth as Button).setOnClickListener (AddReminderClickListener(this, 1))
        (binding.third as Button).setOnClickListener (AddReminderClickListener(this, 2))
    }


    fun updateDateText() {
        // The same day is shown year first for Japanese and day first otherwise;
        // Locale.getDefault() still decides the digits used.
        val patternDtFormat = if (MyApp.language == Language.ja) "yyyy/MM/dd" else "dd/MM/yyyy"
        (binding.first as TextView).text = SimpleDateFormat(
            patternDtFormat, Locale.getDefault()
        ).format(calendar.timeInMillis)
    }

    /**
     * Stores the chosen time in the fields so later code can read it, then shows it zero-padded,
     * so hour 9 and minute 5 display as "09:05".
     */
    fun updateTimeText(hour:Int, minute:Int) {
        this.hour = hour
        this.minute = minute
        (binding.sixth as TextView).text = String.format("%02d:%02d", hour, minute)
    }


    companion object{
        const val NO_ID = 0
    }
}
