/*
 * Three tests on search results against the local API server. Two open HomeDetailActivity for the
 * templates search "ocean" through openSearchResult; they check the grid, the number of first-page
 * requests, and that a reload does not duplicate results. The third starts MainActivity, switches
 * the bottom navigation to search, pages to the templates page and types a word into the
 * SearchView, then checks the widgets page's size segments. Each test waits by sleeping in real
 * time and idling the main looper, so background answers are delivered.
 */
package com.sytenia.ui.home

import android.os.Looper
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.viewpager.widget.ViewPager
import app.search.SearchFragment2
import app.widget4.openSearchResult
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.provider.FirebaseInitProvider
import com.sytenia.MainActivity
import com.sytenia.MyApp
import com.sytenia.R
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
import java.time.Duration

/** A search result grid asks the search API for its word, a page once, and shows what it answers; the search tab sends the typed word. */
@RunWith(AppRunner::class)
class SearchResultGridTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val server = ApiServerRule()

    @Test
    fun templatesSearchShowsTheMatchingTemplates() {
        openSearchResult(app, SearchType.templates, "Ocean", "ocean", "")
        val grid = Robolectric.buildActivity(HomeDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The first text argument passed to openSearchResult is what this header view shows.
        assertEquals("Ocean", grid.findViewById<TextView>(2131362911)!!.text.toString())

        val results = grid.findViewById<GridView>(2131362614)!!
        val until = System.currentTimeMillis() + 5000
        // Waits only for the first row; later answers may still arrive, hence the extra sleep
        // below.
        while (results.adapter.count == 0 && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // 300 ms of real time and then one idle, so a second answer, if any, would reach the grid
        // before the count.
        Thread.sleep(300) // answers still on their way come in
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one page-1 request: opening the screen must not ask for the first page twice.
        assertEquals(1, server.requests.count { it.startsWith("/search/templates?") && it.contains("page=1") })
        val shown = (0 until results.adapter.count).map { (results.adapter.getItem(it) as SearchEntity).title }
        // A single title also proves the one result was not added twice.
        assertEquals(listOf("Ocean blue"), shown) // the one template whose title or tags hold "ocean", shown once
    }

    @Test
    fun reloadActionListsTheResultsOnce() {
        openSearchResult(app, SearchType.templates, "Ocean", "ocean", "")
        val grid = Robolectric.buildActivity(HomeDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val results = grid.findViewById<GridView>(2131362614)!!
        // Waits for the first answer before reloading, so the reload starts from a filled grid.
        waitFor { results.adapter.count > 0 }

        grid.findViewById<android.view.View>(2131362856)!!.performClick() // reload
        // The second recorded search request is the one the reload sent.
        waitFor { server.requests.count { it.startsWith("/search/templates?") } == 2 }
        Thread.sleep(300) // the answer still on its way comes in
        shadowOf(Looper.getMainLooper()).idle()
        val shown = (0 until results.adapter.count).map { (results.adapter.getItem(it) as SearchEntity).title }
        // After a reload the grid holds the one result, not two copies of it, so the old rows were
        // replaced rather than appended to.
        assertEquals(listOf("Ocean blue"), shown)
    }

    @Test
    fun searchTabSendsTheTypedWordAndShowsTheWidgetsPage() {
        // Robolectric does not start content providers on its own, so Firebase is initialised by
        // hand before MainActivity is built.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sytenia.firebaseinitprovider")
        MyApp.userId = "user-1"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Setting selectedItemId runs the same navigation as a tap on the search item.
        main.findViewById<BottomNavigationView>(2131362033)!!.selectedItemId = R.id.nav_search
        shadowOf(Looper.getMainLooper()).idle()
        val search = main.supportFragmentManager.findFragmentById(R.id.main_frame)!!.childFragmentManager.primaryNavigationFragment as SearchFragment
        val pager = search.requireView().findViewById<ViewPager>(R.id.search_fragment_pager)!!
        // The ViewPager also builds the pages beside the current one, so index 1 creates the
        // templates page and its neighbours; pages are then found by section_number, 2 for
        // templates and 3 for widgets.
        pager.currentItem = 1 // Templates; the Widgets page beside it is laid out too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val templates = search.childFragmentManager.fragments.filterIsInstance<SearchFragment2>().first { it.arguments?.getInt("section_number") == 2 }
        fun titles() = templates.items.map { (it as SearchEntity).title }
        // Waits for the first listing before any word is typed, so the change that follows comes
        // from the query.
        waitFor { titles().isNotEmpty() }

        // The second argument, true, submits the query, just as pressing search would.
        search.requireView().findViewById<SearchView>(R.id.search_fragment_search_view)!!.setQuery("pink", true)
        // Waits until exactly that one match is listed, not merely for any change.
        waitFor { titles() == listOf("Pastel morning") }
        assertTrue(server.requests.any { it.startsWith("/search/templates?") && it.contains("word=pink") })
        assertEquals(listOf("Pastel morning"), titles()) // "Sakura spring" is for Japan only

        pager.currentItem = 2
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val widgets = search.childFragmentManager.fragments.filterIsInstance<SearchFragment2>().first { it.arguments?.getInt("section_number") == 3 }
        // The widgets page has three segment buttons: small, medium and large.
        assertEquals(3, widgets.binding!!.segmentedGroup.childCount) // small, medium, large
    }

    /**
     * Idles without advancing the looper clock, so each round runs only tasks already due; it
     * gives up after five seconds and leaves the caller's assertion to fail.
     */
    private fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
