/*
 * Tests SettingFragment, hosted in a plain activity. row() scrolls its RecyclerView to the row for
 * a SettingType and lays it out at 1080x1920, so that each test can click or read the real bound
 * views. The tests cover how the page is drawn, the layout and contrast of the account row, and
 * choosing the temperature unit through the "DIALOG" sheet. They also cover the two-step,
 * case-sensitive "delete" confirmation that clears the prefs, and the debug row shown after eleven
 * taps on the version.
 */
package com.sytenia.ui.setting

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.dispatch3.SettingType
import app.strings.MessageDialogHelper
import app.ui.adapters.SettingsAdapter
import com.sytenia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The settings rows — the page drawn, degrees unit pref, the "delete" typing rule, the debug row after more
 * than ten taps.
 */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingRowsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
    /**
     * JUnit creates a new instance for each test, so every test gets a fresh host activity and
     * fragment.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val fragment = SettingFragment().also {
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Pre-order list of v and all of its descendants, with v first.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun texts(v: View) = views(v).filterIsInstance<TextView>().map { it.text.toString() }

    /** The bound row of [type], laid out at the top of the list. */
    private fun row(type: SettingType): View {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        // If no setting has this action, indexOfFirst gives -1, findViewHolderForAdapterPosition
        // returns null and the !! throws.
        val pos = (list.adapter as SettingsAdapter).settings.indexOfFirst { it.action == type }
        // scrollToPosition only takes effect on the next layout, so the measure and layout that
        // follow are needed before the holder exists.
        list.scrollToPosition(pos)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** The page laid out at 1080x1920 and drawn into target/screens/settings.png; the account row shows its three texts apart, readable on its card; a plain row shows its arrow. */
    @Test
    fun theAccountRowShowsItsTextsApartAndReadable() {
        val page = host.window.decorView
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        page.layout(0, 0, 1080, 1920)
        val bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        page.draw(Canvas(bmp))
        File("target/screens/settings.png").apply { parentFile!!.mkdirs() }.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val account = row(SettingType.login)
        // The row's background is a GradientDrawable; its ColorStateList's default color serves as
        // the card color that the texts must contrast with.
        val card = (account.background as GradientDrawable).color!!.defaultColor
        val shown = views(account).filterIsInstance<TextView>().filter { it.isShown && it.text.isNotEmpty() }
        // Only non-empty, visible texts count, in tree order: account label, anonymous, then local
        // state.
        assertEquals(listOf(R.string.login_account, R.string.anonymous, R.string.estate_local).map { app.getString(it) }, shown.map { it.text.toString() })
        // Screen coordinates are used so that the text bounds and the row bounds can be compared
        // in one space.
        val bounds = shown.map { t -> IntArray(2).also { t.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + t.width, it[1] + t.height) } }
        val rowBounds = IntArray(2).also { account.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + account.width, it[1] + account.height) }
        bounds.forEachIndexed { i, b ->
            assertTrue(rowBounds.contains(b))
            // Each pair is checked once; for three texts the pairs are (0,1), (0,2) and (1,2).
            bounds.drop(i + 1).forEach { assertFalse(Rect.intersects(b, it)) }
            // 4.5:1 is the WCAG AA minimum contrast for normal text.
            assertTrue(ColorUtils.calculateContrast(shown[i].currentTextColor, card) >= 4.5)
        }
        // A plain row (Contact) shows its arrow's placeholder art, at a size.
        val arrow = row(SettingType.contact).findViewById<ImageView>(R.id.settings_arrow_image)
        assertTrue(arrow.isShown && arrow.drawable != null && arrow.width > 0 && arrow.height > 0)
    }

    @Test
    fun pickingCelsiusSavesTheUnitAndTheRowShowsIt() {
        // With nothing stored, the row shows °F.
        assertTrue(texts(row(SettingType.temperature)).contains("°F"))
        row(SettingType.temperature).performClick()
        idle()
        // The unit picker is a DialogFragment added to the host's manager under the tag "DIALOG".
        val sheet = host.supportFragmentManager.findFragmentByTag("DIALOG") as DialogFragment
        views(sheet.requireView()).filterIsInstance<TextView>().first { it.text.toString() == "°C" }.performClick()
        idle()
        // -1 is the default when the key is missing, so reading 1 proves that the choice was
        // written.
        assertEquals(1, prefs.getInt("temperatureUnit", -1))
        assertTrue(texts(row(SettingType.temperature)).contains("°C"))
    }

    @Test
    fun theLoadingDialogClosesOnceTheUnitIsSaved() {
        row(SettingType.temperature).performClick()
        idle()
        val sheet = host.supportFragmentManager.findFragmentByTag("DIALOG") as DialogFragment
        views(sheet.requireView()).filterIsInstance<TextView>().first { it.text.toString() == "°C" }.performClick()
        idle()
        // timedDialog may be null; comparing with true counts null as not showing.
        assertFalse(MessageDialogHelper.timedDialog?.isShowing == true)
    }

    @Test
    fun deleteAccountAsksForTheWordDeleteBeforeGoingOn() {
        // A stored value is seeded so that its removal later shows the prefs were cleared.
        prefs.edit().putInt("temperatureUnit", 1).commit()
        row(SettingType.delete_account).performClick()
        val first = ShadowDialog.getLatestDialog() as AlertDialog
        val input = views(first.window!!.decorView).filterIsInstance<EditText>().single()
        // "Delete" with a capital letter is rejected: the dialog stays open and no new dialog
        // replaces it.
        input.setText("Delete")
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(first.isShowing)
        assertSame(first, ShadowDialog.getLatestDialog())

        // Only the exact lowercase word closes the first dialog and opens the second confirmation.
        input.setText("delete")
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertFalse(first.isShowing)
        assertNotSame(first, ShadowDialog.getLatestDialog())
        val second = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(second.isShowing)

        // The account is deleted: the prefs are cleared and the closing dialog says so.
        views(second.window!!.decorView).filterIsInstance<EditText>().single().setText("delete")
        // Confirming the second dialog deletes the account; the idle lets the reset and the
        // closing dialog run.
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(prefs.contains("temperatureUnit"))
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(app.getString(R.string.data_reset_message)))
    }

    @Test
    fun theDebugRowAppearsAfterMoreThanTenTapsOnTheVersion() {
        val version = row(SettingType.version)
        // Eleven is the smallest count above ten.
        repeat(11) { version.performClick() }
        idle()
        assertTrue(texts(row(SettingType.user_debug)).contains("Check"))
    }
}
