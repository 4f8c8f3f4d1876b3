package app.widget

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.widget.dialog.IconInfoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 24: the widget and icon help dialogs keep the user's choice when closed and link to the help page. */
@RunWith(AppRunner::class)
class HelpDialogsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun <F : DialogFragment> show(dialog: F): F {
        dialog.show(host.supportFragmentManager, "help")
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun widgetHelpVideoSavesTheSoundChoiceOnOk() {
        val dialog = show(VideoDialogFragment())
        dialog.binding!!.primaryButton.performClick() // sound on
        dialog.binding!!.secondaryButton.performClick() // OK
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(prefs.getBoolean("widgetInfoSampleView1", false))
        assertFalse(dialog.isAdded)
    }

    @Test
    fun widgetHelpCaptionOpensTheHelpPage() {
        val dialog = show(VideoDialogFragment())
        dialog.binding!!.caption.performClick()
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://sample-host.example/help/what-is-appgrid", opened.dataString)
    }

    @Test
    fun iconHelpSavesTheToggleOnClose() {
        val dialog = show(IconInfoFragment())
        dialog.binding!!.toggleButton.performClick()
        dialog.binding!!.closeButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(prefs.getBoolean("iconInfoSampleView1", false))
        assertFalse(dialog.isAdded)
    }
}
