/*
 * Starts DetailActivity, stages a design in WidgetStore and calls WidgetHelper.checkWidgetSetup,
 * whose next step depends on the design's style. For small_time_date it shows the set-widget
 * dialog with 20 slots in its list, and the control's second segment stores HOUR_12 in
 * WidgetStore.options. For small_fortune it shows the birthday picker, whose submit saves the date
 * in prefs along with the matching sign. Each test clears the WidgetStore fields it changed, since
 * they are shared between tests.
 */
package app.detail

import android.content.Context
import android.os.Looper
import android.view.View
import app.constants.Constants
import app.widget.WidgetStyle
import app.widget.util3.WidgetHelper
import app.widget4.WidgetSize
import app.widget4.WidgetStore
import com.sytenia.R
import com.sytenia.entity.TimeFormatType
import com.sytenia.entity.WidgetDesigns
import com.sytenia.entity.WidgetOptions
import com.sytenia.start.AppRunner
import com.sytenia.ui.detail.DetailActivity
import com.sytenia.view.SegmentedControl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.util.Calendar

/** A detail's set step (WidgetHelper.checkWidgetSetup) opens the set-widget dialog; its 20 numbered slots show, and the 12-hour segment picked for a clock is staged in the design's options. */
@RunWith(AppRunner::class)
class WidgetDesignDialogTest {
    @Test
    fun setupOpensTheDialogAndStagesThePickedTimeFormat() {
        // Allows exact alarms for the app under test before DetailActivity starts.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val activity = Robolectric.buildActivity(DetailActivity::class.java).setup().get()
        // checkWidgetSetup reads defaultType and design, so both are set before it runs.
        WidgetStore.defaultType = WidgetSize.small
        WidgetStore.design = WidgetDesigns(designStyle = WidgetStyle.small_time_date)
        WidgetHelper.checkWidgetSetup(activity)
        // The dialog is shown through a fragment transaction, which is committed only when the
        // main looper runs.
        shadowOf(Looper.getMainLooper()).idle()

        // The dialog is found by the tag it is shown under, a class-name string that differs from
        // its own class.
        val dialog = activity.supportFragmentManager.findFragmentByTag("com.sytenia.dialog.SetWidgetDialogFragment") as WidgetDesignDialog
        assertEquals(20, dialog.binding!!.recyclerView.adapter!!.itemCount)
        val control = dialog.requireDialog().findViewById<SegmentedControl>(R.id.set_widget_dialog_view_segmented_control)
        // Child 1 is the second segment; tapping it writes the format straight into
        // WidgetStore.options.
        control.getChildAt(1).performClick()
        assertEquals(TimeFormatType.HOUR_12, WidgetStore.options.timeFormat)
        // Resets shared WidgetStore state; a leftover design or 12-hour option would change later
        // tests.
        WidgetStore.design = null
        WidgetStore.options = WidgetOptions()
    }

    @Test
    fun aFortuneDesignAsksForTheBirthdayAndSavesItWithItsSign() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val activity = Robolectric.buildActivity(DetailActivity::class.java).setup().get()
        WidgetStore.defaultType = WidgetSize.small
        WidgetStore.design = WidgetDesigns(designStyle = WidgetStyle.small_fortune)
        WidgetHelper.checkWidgetSetup(activity)
        shadowOf(Looper.getMainLooper()).idle()

        val picker = activity.supportFragmentManager.findFragmentByTag("customDatePicker") as BirthdayDialogFragment
        // Sets 1 April 1990 directly on the picker; Calendar.APRIL is month 3, since Calendar
        // months count from 0.
        picker.datePicker.updateDate(1990, Calendar.APRIL, 1)
        picker.requireDialog().findViewById<View>(R.id.submitButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
        // The birthday is stored as epoch milliseconds under "birthday"; it is turned back into
        // year, month and day in the default time zone.
        val saved = Calendar.getInstance().apply { timeInMillis = prefs.getLong("birthday", 0L) }
        assertEquals(listOf(1990, Calendar.APRIL, 1), listOf(saved.get(Calendar.YEAR), saved.get(Calendar.MONTH), saved.get(Calendar.DAY_OF_MONTH)))
        // 1 April falls in the range of aries, so that sign is stored under Constants.signKey.
        assertEquals("aries", prefs.getString(Constants.signKey, null))
        WidgetStore.design = null
    }
}
