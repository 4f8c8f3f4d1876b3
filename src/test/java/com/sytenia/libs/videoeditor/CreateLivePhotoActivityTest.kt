/*
 * Tests run under AppRunner and follow a picked video from a plain home activity, through
 * WidgetHelper.startCreateLivePhoto, into CreateLivePhotoActivity. Each test writes a 64-byte file
 * as the picked video and builds the editor from the intent that the helper started. The first
 * test checks the editor's video view and the dialog that its action button brings up; the second
 * checks that the file outlives the editor.
 */
package com.sytenia.libs.videoeditor

import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.widget4.WidgetHelper
import com.sytenia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A picked video opens in the live-photo editor; making the live photo without VIP first offers the bonus (rewarded ad). */
@RunWith(AppRunner::class)
class CreateLivePhotoActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun pickedVideoOpensInTheEditorAndMakingItAsksForTheBonus() {
        val video = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        WidgetHelper.startCreateLivePhoto(Uri.fromFile(video), null, home)
        // nextStartedActivity is the intent startCreateLivePhoto fired from home, so the editor
        // gets the same extras a real start would give it.
        val editor = Robolectric.buildActivity(CreateLivePhotoActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals(video.path, shadowOf(editor.binding.videoEditor.binding.videoView).videoURIString)

        editor.binding.actionButton.performClick()
        // Idling the main looper runs the posted work that adds the dialog, so the tag lookup
        // below finds it.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = editor.supportFragmentManager.findFragmentByTag("DIALOG")!!
        assertEquals(app.getString(R.string.bonus_check_failed), dialog.requireArguments().getString("message"))
    }

    @Test
    fun closingTheEditorKeepsThePickedVideoFile() {
        val video = File(app.filesDir, "holiday.mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        WidgetHelper.startCreateLivePhoto(Uri.fromFile(video), null, home)
        // Running the whole lifecycle to destroy runs any cleanup the editor does on close; the
        // picked file must survive it.
        Robolectric.buildActivity(CreateLivePhotoActivity::class.java, shadowOf(home).nextStartedActivity).setup().pause().stop().destroy()
        assertTrue(video.exists())
    }
}
