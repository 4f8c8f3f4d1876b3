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

/** Job 25: "create a widget" opens the template page of the small kinds; a tapped design opens the editor on it. */
@RunWith(AppRunner::class)
class CreateWidgetActivityTest {
    @get:Rule val server = ApiServerRule()

    private fun clickable(v: View): View? =
        if (v.hasOnClickListeners()) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }

    @Test
    fun mediumTileShowsTheMediumDesignsAndTheCarouselShowsTheCreators() {
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        NavigationHelper.createWidget(home, null)
        val screen = Robolectric.buildActivity(CreateWidgetActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        repeat(40) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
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
