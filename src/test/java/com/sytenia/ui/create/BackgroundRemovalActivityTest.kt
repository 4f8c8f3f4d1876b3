package com.sytenia.ui.create

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.detail.StickerPickerFragment
import app.widget4.WidgetHelper
import com.sytenia.R
import com.sytenia.entity.LightDIYEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** An image uploaded as a sticker on the DIY canvas has its background cut out, and the cut-out opens on the processing-complete screen. */
@RunWith(AppRunner::class)
class BackgroundRemovalActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun settle(until: () -> Boolean = { false }) =
        repeat(40) { if (!until()) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } }

    @Test
    fun pickedImageIsCutOutAndShownOnTheCompleteScreen() {
        // A white picture with a red square in its middle.
        val photo = File(app.cacheDir, "photo.png")
        photo.outputStream().use { out ->
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply {
                eraseColor(Color.WHITE); for (x in 10 until 30) for (y in 10 until 30) setPixel(x, y, Color.RED)
            }.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        WidgetHelper.startDiyWebView(home, LightDIYEntity(itemId = "diy-1"))
        val diy = Robolectric.buildActivity(DIYWebViewActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        diy.findViewById<View>(R.id.p3_diy_sticker).performClick()
        settle()
        val picker = diy.supportFragmentManager.findFragmentByTag("StickerBottomSheet") as StickerPickerFragment
        picker.requireView().findViewById<View>(R.id.uploadImageButton).performClick()
        shadowOf(diy).receiveResult(shadowOf(diy).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        val removal = Robolectric.buildActivity(BackgroundRemovalActivity::class.java, shadowOf(diy).nextStartedActivityForResult.intent).setup().get()
        removal.findViewById<View>(R.id.p3_bg_remove).performClick()
        settle()
        val opened = shadowOf(removal).nextStartedActivityForResult.intent
        assertEquals(ProcessingCompleteActivity::class.java.name, opened.component?.className)

        val complete = Robolectric.buildActivity(ProcessingCompleteActivity::class.java, opened).setup().get()
        settle { complete.binding.ivMontagePreview.drawable != null }
        val shown = (complete.binding.ivMontagePreview.drawable as BitmapDrawable).bitmap
        assertEquals(Color.TRANSPARENT, shown.getPixel(2, 2))
        assertEquals(Color.RED, shown.getPixel(20, 20))
    }
}
