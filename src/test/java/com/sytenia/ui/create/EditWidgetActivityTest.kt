/*
 * Drives the widget editor through its option rows and checks what each row starts and what a save
 * writes to Firestore. Each editor is opened with openEditWidget from a bare host and built from
 * the started intent. row() finds an option by the section header whose text equals a string
 * resource and takes the list child right after it. Activity results are fed back by hand through
 * the shadow's receiveResult, and background work is waited out with settle or similar loops that
 * idle the main looper. The tall screen qualifier lets more rows be laid out, and row() can only
 * see rows that exist as list children.
 */
package com.sytenia.ui.create

import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.color.ColorChooserFragment
import app.ui.adapters.AdapterOwner
import app.widget.WidgetStyle
import app.widget4.WidgetSize
import app.widget4.WidgetStore
import app.widget4.openEditWidget
import com.google.firebase.firestore.FirebaseFirestore
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.entity.WidgetDesigns
import com.sytenia.start.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.start.ApiServerRule
import com.yalantis.ucrop.UCropActivity
import org.robolectric.annotation.Config
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import java.time.Duration

/** The editor's options open from their rows and buttons; a picked photo and a chosen colour are saved in the user's record; picked photos stop at the cap of ten. */
@RunWith(AppRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class EditWidgetActivityTest {
    /**
     * Serves the API calls the editor makes while it loads and saves.
     */
    @get:Rule val server = ApiServerRule()

    /**
     * Opens the editor on an empty record at small size. The main looper is idled once so work
     * posted during setup has run before any row is read.
     */
    private fun open(design: WidgetDesigns): EditWidgetActivity {
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        openEditWidget(home, RecordWidgetEntity(), null, design, WidgetSize.small)
        return Robolectric.buildActivity(EditWidgetActivity::class.java, shadowOf(home).nextStartedActivity).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** The content row of the option section whose title is [title]. */
    private fun row(editor: EditWidgetActivity, title: String): View {
        val list = editor.binding.list
        // Only laid-out children are searched, and first throws if no header with that text exists
        // yet.
        val header = (0 until list.childCount).map { list.getChildAt(it) }.first { hasText(it, title) }
        return list.getChildAt(list.indexOfChild(header) + 1)
    }

    /**
     * Compares a TextView's text exactly and otherwise recurses depth-first, so a header holding
     * the title anywhere in its subtree matches.
     */
    private fun hasText(v: View, text: String): Boolean =
        (v as? android.widget.TextView)?.text?.toString() == text || (v is ViewGroup && (0 until v.childCount).any { hasText(v.getChildAt(it), text) })

    /**
     * Takes queued started-for-result intents until one targets screen. Earlier intents are
     * consumed on the way, and an empty queue ends the sequence so first throws.
     */
    private fun started(a: Activity, screen: Class<*>): Intent =
        generateSequence { shadowOf(a).nextStartedActivityForResult?.intent }.first { it.component?.className == screen.name }

    /**
     * At most 100 rounds of a 20 ms sleep plus a looper idle, about two seconds. It stops quietly
     * when the time runs out, leaving the next assertion to report the failure. Once until is
     * true, the remaining rounds do nothing.
     */
    private fun settle(until: () -> Boolean) = repeat(100) { if (!until()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }

    @Test
    fun pickedPhotoAndColourChosenInTheChooserAreSavedInTheRecord() {
        // The save is read back from users/editor-1/records, so the user id must be set before
        // saving.
        MyApp.userId = "editor-1"
        val editor = open(WidgetDesigns(designStyle = WidgetStyle.small_date))

        // The background image row: pick a photo, leave the background as it is, crop.
        row(editor, editor.getString(R.string.background_image)).findViewById<View>(R.id.card_view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val photo = File(editor.cacheDir, "photo.png").apply { outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // Answers the photo picker with a real 40×40 PNG.
        shadowOf(editor).receiveResult(shadowOf(editor).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The removal screen is queued only after the picked photo has been handled, so the test
        // waits for it. peek leaves the intent queued for started() to take.
        settle { shadowOf(editor).peekNextStartedActivityForResult()?.intent?.component?.className == BackgroundRemovalActivity::class.java.name }
        // Cancelling background removal keeps the photo unchanged and moves on to cropping.
        shadowOf(editor).receiveResult(started(editor, BackgroundRemovalActivity::class.java), Activity.RESULT_CANCELED, null)
        val crop = started(editor, UCropActivity::class.java)
        // The crop intent must resolve to a declared activity, otherwise the real launch would
        // fail.
        assertNotNull(editor.packageManager.resolveActivity(crop, 0))
        // uCrop runs on the editor's intent and is expected to have set RESULT_OK right after
        // setup.
        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop).setup().get()
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).resultCode)
        shadowOf(editor).receiveResult(crop, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        // The cropped photo is ready once it appears in WidgetStore.recentItems.
        settle { WidgetStore.recentItems.isNotEmpty() }

        // The background colour list's first entry opens the chooser for that colour.
        row(editor, editor.getString(R.string.background_color)).findViewById<RecyclerView>(R.id.recycler_option_item)
            .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.color_secondary_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The colour chooser is shown under the tag REQUEST_KEY.
        val chooser = editor.supportFragmentManager.findFragmentByTag("REQUEST_KEY") as ColorChooserFragment
        // The hex is entered as AARRGGBB, and the record keeps it as #RRGGBBAA: FF336699 is stored
        // as #336699ff.
        chooser.colorChooserView.findViewById<EditText>(R.id.hexText).setText("FF336699")
        (chooser.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        editor.findViewById<View>(R.id.p3_edit_save).performClick()
        // idleFor moves the looper clock on by two seconds, so delayed posts from the save also
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // single() also checks that exactly one record was written for the user.
        val record = FirebaseFirestore.getInstance().collection("users").document("editor-1").collection("records").get().result.documents.single()
        assertEquals("#336699ff", (record.get("content") as Map<*, *>)["backColor"])
        assertTrue(File(Uri.parse(record.getString("imgSrc")).path!!).exists())
        // The photo is held by its upload, not by the crop's cache file.
        val flip = ((record.get("content") as Map<*, *>)["flipSrc"] as List<*>).single().toString()
        // flipSrc has exactly one entry, and it lies outside the editor's cache directory.
        assertFalse(flip.contains(editor.cacheDir.path))
        assertTrue(File(Uri.parse(flip).path!!).exists())
        // The last upload closes the editor.
        assertEquals(editor.getString(R.string.save_success), ShadowToast.getTextOfLatestToast())
        assertTrue(editor.isFinishing)
        // WidgetStore.owner and MyApp.userId are shared static state, so they are reset for the
        // tests that follow.
        WidgetStore.owner = AdapterOwner.unowned
        MyApp.userId = ""
    }

    @Test
    fun eachOptionOpensFromItsTap() {
        val editor = open(WidgetDesigns(designStyle = WidgetStyle.small_date))
        editor.findViewById<View>(R.id.p3_edit_location).performClick()
        // Robolectric records a runtime permission request as a started-for-result intent with
        // this action, so the location button is shown to ask for a permission.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(editor).nextStartedActivityForResult.intent.action)
        editor.findViewById<View>(R.id.p3_edit_date).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(editor.supportFragmentManager.findFragmentByTag("customDatePicker"))
        // The font row's "+" imports a font file.
        row(editor, editor.getString(R.string.font)).findViewById<RecyclerView>(R.id.recycler_view)
            .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.menu_item_button).performClick()
        // The font import asks for a file of any MIME type.
        assertEquals("*/*", shadowOf(editor).nextStartedActivityForResult.intent.type)

        // A GIF design's GIF row opens the GIF maker, a screen the app declares.
        val gif = open(WidgetDesigns(designStyle = WidgetStyle.entries.first { it.isGifStyle() }))
        row(gif, gif.getString(R.string.select_gif)).findViewById<View>(R.id.widget_row_card).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val maker = shadowOf(gif).nextStartedActivityForResult.intent
        assertEquals(MakeGifActivity::class.java.name, maker.component?.className)
        // The GIF maker intent must resolve to an activity the app declares.
        assertNotNull(gif.packageManager.resolveActivity(maker, 0))
    }

    @Test
    fun pickedPhotosStopAtTheCapOfTenWithAWarning() {
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val nine = MutableList(9) { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888) }
        // Nine photos are preloaded in both flipImages and flipSrc, so the cap of ten leaves room
        // for only one more.
        openEditWidget(home, RecordWidgetEntity(), null, WidgetDesigns(designStyle = WidgetStyle.small_flip, flipImages = nine, flipSrc = MutableList(9) { "p$it" }), WidgetSize.small)
        val editor = Robolectric.buildActivity(EditWidgetActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        row(editor, editor.getString(R.string.select_flip_photos)).findViewById<View>(R.id.primary).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val picked = (1..3).map { n -> Uri.fromFile(File(editor.cacheDir, "pick$n.png").apply { outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }) }
        // Multi-select results come as ClipData: the first URI creates the clip and the other two
        // are added as items.
        val result = Intent().apply { clipData = ClipData.newRawUri("", picked[0]).apply { picked.drop(1).forEach { addItem(ClipData.Item(it)) } } }
        shadowOf(editor).receiveResult(shadowOf(editor).nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
        // The images are decoded on the IO dispatcher; the loader ends on the main looper.
        repeat(100) { if (ShadowToast.shownToastCount() == 0) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }

        // 9 existing photos plus 3 picked would make 12, but only 10 are kept.
        assertEquals(10, WidgetStore.favoriteItems.size)
        assertEquals(editor.getString(R.string.alert_many_photos), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aVideoWithoutDurationMetadataOpensInTheTrimmer() {
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Sixty-four counting bytes are not a playable video, so the trimmer gets no duration.
        val video = File(home.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val trim = Robolectric.buildActivity(VideoTrimActivity::class.java, Intent(home, VideoTrimActivity::class.java).putExtra("video_uri", Uri.fromFile(video))).setup().get()
        // Drawing the slider with no duration must not throw, and the end time then shows the
        // formatted zero.
        trim.rangeSlider.draw(Canvas(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888)))
        assertEquals(trim.formatTime(0f), trim.endTimeText.text.toString())
    }

    @Test
    fun aFontArchiveWithTooManyFilesIsRefusedWithAMessage() {
        val editor = open(WidgetDesigns(designStyle = WidgetStyle.small_date))
        val zip = File(editor.cacheDir, "fonts.zip")
        // Writes maxSize + 1 one-byte entries, one more than the editor accepts.
        ZipOutputStream(zip.outputStream()).use { out -> repeat(editor.maxSize + 1) { out.putNextEntry(ZipEntry("font$it.ttf")); out.write(1); out.closeEntry() } }
        // run() is called directly, so the extraction happens on the test thread and only the
        // posted toast waits for the idle.
        ZipExtractThread(editor, Uri.fromFile(zip), editor, File(editor.filesDir, "fonts")).run()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(editor.getString(R.string.no_font_file), ShadowToast.getTextOfLatestToast())
    }
}
