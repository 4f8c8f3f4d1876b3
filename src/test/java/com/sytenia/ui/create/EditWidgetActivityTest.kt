package com.sytenia.ui.create

import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.graphics.Bitmap
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Job 26: a colour picked in the editor's colour chooser is saved in the user's record; picked photos stop at the cap of ten. */
@RunWith(AppRunner::class)
class EditWidgetActivityTest {

    @Test
    fun colourChosenInTheChooserIsSavedInTheRecord() {
        MyApp.userId = "editor-1"
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        openEditWidget(home, RecordWidgetEntity(), null, WidgetDesigns(designStyle = WidgetStyle.small_date), WidgetSize.small)
        val editor = Robolectric.buildActivity(EditWidgetActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // Which colour the chooser edits (WidgetStore.owner): the background colour.
        WidgetStore.owner = AdapterOwner.primary
        LocalBroadcastManager.getInstance(editor).sendBroadcast(Intent("openColorPikcer"))
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = editor.supportFragmentManager.findFragmentByTag("REQUEST_KEY") as ColorChooserFragment
        chooser.colorChooserView.findViewById<EditText>(R.id.hexText).setText("FF336699")
        (chooser.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        editor.findViewById<View>(R.id.p3_edit_save).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val record = FirebaseFirestore.getInstance().collection("users").document("editor-1").collection("records").get().result.documents.single()
        assertEquals("#336699ff", (record.get("content") as Map<*, *>)["backColor"])
        assertTrue(File(Uri.parse(record.getString("imgSrc")).path!!).exists())
        WidgetStore.owner = AdapterOwner.unowned
        MyApp.userId = ""
    }

    @Test
    fun pickedPhotosStopAtTheCapOfTenWithAWarning() {
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val nine = MutableList(9) { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888) }
        openEditWidget(home, RecordWidgetEntity(), null, WidgetDesigns(designStyle = WidgetStyle.small_flip, flipImages = nine, flipSrc = MutableList(9) { "p$it" }), WidgetSize.small)
        val editor = Robolectric.buildActivity(EditWidgetActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        LocalBroadcastManager.getInstance(editor).sendBroadcast(Intent("openFlipImagePicker"))
        shadowOf(Looper.getMainLooper()).idle()

        val picked = (1..3).map { n -> Uri.fromFile(File(editor.cacheDir, "pick$n.png").apply { outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }) }
        val result = Intent().apply { clipData = ClipData.newRawUri("", picked[0]).apply { picked.drop(1).forEach { addItem(ClipData.Item(it)) } } }
        shadowOf(editor).receiveResult(shadowOf(editor).nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
        // The images are decoded on the IO dispatcher; the loader ends on the main looper.
        repeat(100) { if (ShadowToast.shownToastCount() == 0) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }

        assertEquals(10, WidgetStore.favoriteItems.size)
        assertEquals(editor.getString(R.string.alert_many_photos), ShadowToast.getTextOfLatestToast())
    }
}
