package com.sytenia.ui.home

import android.os.Looper
import android.widget.GridView
import android.widget.TextView
import app.widget4.openSearchResult
import com.sytenia.entity.SearchEntity
import com.sytenia.model.SearchType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.ApiServerRule
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 6: a search result grid asks the search API for its word and shows what it answers. */
@RunWith(AppRunner::class)
class SearchResultGridTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val server = ApiServerRule()

    @Test
    fun templatesSearchShowsTheMatchingTemplates() {
        openSearchResult(app, SearchType.templates, "Ocean", "ocean", "")
        val grid = Robolectric.buildActivity(HomeDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("Ocean", grid.findViewById<TextView>(2131362911)!!.text.toString())

        val results = grid.findViewById<GridView>(2131362614)!!
        val until = System.currentTimeMillis() + 5000
        while (results.adapter.count == 0 && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(server.requests.any { it.startsWith("/search/templates?") && it.contains("word=ocean") })
        val shown = (0 until results.adapter.count).map { (results.adapter.getItem(it) as SearchEntity).title }
        assertTrue(shown.isNotEmpty())
        assertEquals(setOf("Ocean blue"), shown.toSet()) // the one template whose title or tags hold "ocean"
    }
}
