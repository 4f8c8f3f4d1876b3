package com.sytenia.ui.group.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.ui.WidgetUtils
import app.widget4.WidgetHelper
import com.google.firebase.firestore.FirebaseFirestore
import com.sytenia.MyApp
import com.sytenia.entity.GroupListEntity
import com.yalantis.ucrop.UCropActivity
import app.ui.mixed.TextEditorDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** A picture picked and cropped in the group image editor, with a text laid over it, is sent into the group's messages and kept as the group's image. */
@RunWith(AppRunner::class)
class EditImageActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun settle(until: () -> Boolean = { false }) =
        repeat(40) { if (!until()) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } }

    private fun hasText(v: android.view.View, text: String): Boolean =
        (v as? android.widget.TextView)?.text?.toString() == text || (v is android.view.ViewGroup && (0 until v.childCount).any { hasText(v.getChildAt(it), text) })

    @Test
    fun croppedPictureIsSentToTheGroup() {
        MyApp.userId = "user-1"
        val group = GroupListEntity(mapOf("title" to "Friends", "uid" to "user-1", "members" to listOf("user-1")), "group-1")
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        WidgetHelper.startEditImage(home, group)
        val editor = Robolectric.buildActivity(EditImageActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Tools, "Photo": a picked picture is cropped and shown in the editor.
        editor.imageEditor!!.tools.performClick()
        settle { editor.imageEditor!!.toolList.findViewHolderForAdapterPosition(0) != null }
        editor.imageEditor!!.toolList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val photo = File(app.cacheDir, "photo.png").apply { outputStream().use { Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(editor).receiveResult(shadowOf(editor).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The crop, a screen the app declares, writes its output.
        val crop = shadowOf(editor).nextStartedActivityForResult.intent
        assertNotNull(app.packageManager.resolveActivity(crop, 0))
        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop).setup().get()
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).resultCode)
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).resultIntent)
        assertNotNull(editor.imageEditor!!.source.drawable)

        // Tools, "Text": the text typed in the text editor is laid over the picture on OK.
        editor.imageEditor!!.toolList.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val textEditor = editor.supportFragmentManager.findFragmentByTag(TextEditorDialog.TAG) as TextEditorDialog
        textEditor.editText!!.setText("Hello")
        textEditor.confirmButton!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(hasText(editor.editState!!.parentView, "Hello"))

        val prefs = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
        val avatar = WidgetUtils.saveBitmapAsPng(100, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "group_display_image")
        prefs.edit().putString("group_display_image", avatar).commit()
        editor.imageEditor!!.send.performClick()
        settle()
        val store = FirebaseFirestore.getInstance().collection("groups").document("group-1")
        val message = store.collection("messages").get().result.documents.single()
        assertEquals("image", message.getString("type"))
        assertEquals("user-1", message.getString("uid"))
        assertEquals(message.getString("image"), store.get().result.getString("image"))
        // The sent picture is kept on the device as the group's image.
        val kept = prefs.getString("groupBackImage_group-1", "")!!
        assertTrue(File(kept).length() > 0)
        // The sender's display image gets its own copy, and becomes the avatar the group widget shows.
        val display = prefs.getString("groupDisplayImage_group-1", "")!!
        assertTrue(display, display != avatar && File(display).length() > 0)
        assertEquals(avatar, prefs.getString("groupAvatarImage_group-1", null))
    }
}
