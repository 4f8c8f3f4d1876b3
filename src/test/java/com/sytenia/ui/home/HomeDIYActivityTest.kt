package com.sytenia.ui.home

import android.os.Looper
import android.view.View
import android.widget.GridView
import app.widget4.openSearchPage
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

/** Job 44 (DIY home): the DIY page lists the published DIYs after its "create" tile; "live" keeps the live ones. */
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
}
