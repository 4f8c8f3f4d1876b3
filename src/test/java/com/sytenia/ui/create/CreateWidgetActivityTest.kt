package com.sytenia.ui.create

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.widget.WidgetStyle
import app.widget4.ExtendedDataHolder
import app.widget4.NavigationHelper
import app.widget4.WidgetSize
import com.sytenia.entity.WidgetDesigns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.widget4.WidgetStore
import com.sytenia.R
import com.sytenia.start.ApiServerRule
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.Button
import com.google.firebase.provider.FirebaseInitProvider
import com.sytenia.MainActivity
import com.sytenia.MyApp

/** "Create a widget" opens the template page of the small kinds; a tapped design opens the editor on it. */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CreateWidgetActivityTest {
    @get:Rule val server = ApiServerRule()

    private fun clickable(v: View): View? =
        if (v.hasOnClickListeners()) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    @Test
    fun mediumTileShowsTheMediumDesignsAndTheCarouselShowsTheCreators() {
        // From the main screen's create tab, the create sheet's "Tabs recommend" item, as the user goes.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sytenia.firebaseinitprovider")
        MyApp.userId = "user-1"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.miCreate).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = main.supportFragmentManager.fragments.single { it.tag == "IOS" }
        views(sheet.requireView()).filterIsInstance<Button>().single { it.text == main.getString(R.string.tabs_recommend) }.performClick()
        val screen = Robolectric.buildActivity(CreateWidgetActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        repeat(40) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        // The page laid out and drawn as on a phone (1080x1920): its designs' sample art decodes.
        val root = screen.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        root.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
        assertTrue(shadowOf(screen.webView).lastLoadDataWithBaseURL.data.contains("handleClick('/create/small/small_photo/small_photo')"))
        assertEquals(screen.getString(R.string.screen_word_back), screen.findViewById<Button>(R.id.p3_create_back).text.toString())
        // The carousel (row 3, under its title) holds the shop list's creators.
        val carousel = screen.binding.recyclerView.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<RecyclerView>(R.id.carouselInner)
        assertTrue(carousel.adapter!!.itemCount > 0)

        // The size tiles (row 1): small, medium, large.
        val tiles = screen.binding.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.recycler_view)
        clickable(tiles.findViewHolderForAdapterPosition(1)!!.itemView)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(WidgetSize.medium, WidgetStore.selectedType)
        assertTrue(shadowOf(screen.webView).lastLoadDataWithBaseURL.data.contains("handleClick('/create/medium/"))
        WidgetStore.selectedType = WidgetSize.small
    }

    @Test
    fun tappedDesignOnTheTemplatePageOpensTheEditorOnThatDesign() {
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        NavigationHelper.createWidget(home, null)
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(CreateWidgetActivity::class.java.name, opened.component?.className)

        val screen = Robolectric.buildActivity(CreateWidgetActivity::class.java, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val web = shadowOf(screen.webView)
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("handleClick('/create/small/small_date/"))

        // The page's "Android" bridge reports the tap; the page answers that the design has no preview image.
        (web.getJavascriptInterface("Android") as CreateWidgetActivity.JsBridge).task("https://localhost/create/small/small_date/small_date")
        web.lastEvaluatedJavascriptCallback.onReceiveValue("\"\"")

        val editor = shadowOf(screen).nextStartedActivity
        assertEquals(EditWidgetActivity::class.java.name, editor.component?.className)
        val handed = ExtendedDataHolder.getExtra(editor.getStringExtra("MOVE_KEY")!!)!!
        assertEquals(WidgetStyle.small_date, (handed.get("EDIT_WIDGET_WIDGET_DESIGN") as WidgetDesigns).designStyle)
        assertEquals(WidgetSize.small, handed.get("EDIT_WIDGET_WIDGET_TYPE"))
    }
}
