package com.sytenia.ui.home

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import app.widget4.openSearchPage
import com.google.android.material.button.MaterialButton
import com.sytenia.entity.LightDIYEntity
import com.sytenia.model.SearchType
import com.sytenia.start.ApiServerRule
import com.sytenia.start.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** DIY home: the DIY page lists the published DIYs after its "create" tile; "live" keeps the live ones. */
@RunWith(AppRunner::class)
class HomeDIYActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val server = ApiServerRule()

    @Test
    fun diyPageListsTheDiysAndTheLiveFilterKeepsTheLiveOnes() {
        openSearchPage(app, SearchType.diys)
        val page = Robolectric.buildActivity(HomeDIYActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val grid = page.findViewById<GridView>(2131362614)!!
        val until = System.currentTimeMillis() + 5000
        while (grid.adapter.count < 2 && System.currentTimeMillis() < until) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(5, grid.adapter.count) // the create tile and the 4 public DIYs of "en"

        page.findViewById<View>(2131362050)!!.performClick() // live
        val shown = (0 until grid.adapter.count).map { grid.adapter.getItem(it) as LightDIYEntity }
        assertEquals(2, shown.size)
        assertTrue(shown[1].live)
    }

    /** Drawn at 1080x1920 after a tap on "Live", each filter button's word stands out from its button, the tapped one's and the others'. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun filterButtonsWordsReadOnTheActiveAndTheInactiveButtons() {
        openSearchPage(app, SearchType.diys)
        val page = Robolectric.buildActivity(HomeDIYActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        page.findViewById<View>(2131362050)!!.performClick() // live
        val root = page.window.decorView as ViewGroup
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        File("target/screens/home-diy-filters.png").apply { parentFile!!.mkdirs() }.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        fun lum(c: Int) = 0.05 + listOf(Color.red(c), Color.green(c), Color.blue(c)).map { it / 255.0 }
            .map { if (it <= 0.03928) it / 12.92 else Math.pow((it + 0.055) / 1.055, 2.4) }.let { 0.2126 * it[0] + 0.7152 * it[1] + 0.0722 * it[2] }
        fun contrast(a: Int, b: Int) = maxOf(lum(a), lum(b)) / minOf(lum(a), lum(b))
        val backs = listOf(2131362049, 2131362050, 2131362051).map { id ->
            val b = page.findViewById<MaterialButton>(id)!!
            val r = Rect(0, 0, b.width, b.height).also { root.offsetDescendantRectToMyCoords(b, it) }
            val back = bmp.getPixel(r.left + b.paddingLeft / 2, r.centerY()) // the button's face beside its word
            // the word's most contrasting pixel, from the button's face between its paddings
            val word = (r.left + b.paddingLeft until r.right - b.paddingRight).flatMap { x -> (r.top + r.height() / 4 until r.bottom - r.height() / 4).map { y -> bmp.getPixel(x, y) } }.maxBy { contrast(it, back) }
            assertTrue("${b.text}: ${Integer.toHexString(word)} on ${Integer.toHexString(back)}", contrast(word, back) >= 4.5)
            back
        }
        assertTrue(backs[1] != backs[0] && backs[0] == backs[2]) // the tapped button's face differs from the others'
    }
}
