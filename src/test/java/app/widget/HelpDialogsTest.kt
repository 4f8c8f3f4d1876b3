/*
 * Checks the settings help row and two help dialogs by hosting them in a bare AppCompatActivity.
 * Each dialog is shown through one helper, which adds it under a fixed tag and drains the main
 * looper so that its binding exists before any button is clicked. Saved choices are read back from
 * the widgetclubapp preferences. Each read comes after a second idle, so that work posted by the
 * close button has already run.
 */
package app.widget

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.SettingsAdapter
import app.widget.dialog.IconInfoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.R
import com.sytenia.start.AppRunner
import com.sytenia.ui.setting.SettingFragment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The settings' "Error on this app" row opens the widget help video; the widget and icon help
 * dialogs keep the user's choice when closed and link to the help page.
 */
@RunWith(AppRunner::class)
class HelpDialogsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read sees the preferences as they are after the clicks.
     */
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
    /**
     * JUnit builds a new instance for each test, so each test gets its own host activity and no
     * dialog carries over.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Generic over the dialog type, so callers get their concrete class back and can reach its
     * binding.
     */
    private fun <F : DialogFragment> show(dialog: F): F {
        dialog.show(host.supportFragmentManager, "help")
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun errorRowOfTheSettingsOpensTheWidgetHelpVideo() {
        val fragment = SettingFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        // Finds the row by its title rather than a fixed index, so a change in row order does not
        // break the test. A missing title gives -1, and the holder lookup below then fails.
        val pos = (list.adapter as SettingsAdapter).settings.indexOfFirst { it.title == app.getString(R.string.error_on_this_app) }
        list.scrollToPosition(pos)
        // Exact 1080x1920 specs give the list a real viewport, so after the scroll the target row
        // is bound and has a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Any fragment of that type counts, because the tag it is shown under is not fixed here.
        assertTrue(host.supportFragmentManager.fragments.any { it is VideoDialogFragment })
    }

    @Test
    fun widgetHelpVideoSavesTheSoundChoiceOnOk() {
        val dialog = show(VideoDialogFragment())
        dialog.binding!!.primaryButton.performClick() // sound on
        dialog.binding!!.secondaryButton.performClick() // OK
        shadowOf(Looper.getMainLooper()).idle()
        // The flag is written only when OK closes the dialog, so true means the sound choice from
        // the first click was kept.
        assertTrue(prefs.getBoolean("widgetInfoSampleView1", false))
        // isAdded is false once the dismissal has run on the drained looper.
        assertFalse(dialog.isAdded)
    }

    @Test
    fun widgetHelpCaptionOpensTheHelpPage() {
        val dialog = show(VideoDialogFragment())
        dialog.binding!!.caption.performClick()
        // nextStartedActivity takes the start recorded on the host, so the caption must start its
        // view intent through that activity.
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://sample-host.example/help/what-is-appgrid", opened.dataString)
    }

    @Test
    fun iconHelpSavesTheToggleOnClose() {
        val dialog = show(IconInfoFragment())
        // One toggle flips the stored value from its false default; closing is what saves it.
        dialog.binding!!.toggleButton.performClick()
        dialog.binding!!.closeButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(prefs.getBoolean("iconInfoSampleView1", false))
        assertFalse(dialog.isAdded)
    }
}
