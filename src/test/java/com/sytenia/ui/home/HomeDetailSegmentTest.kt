/*
 * Opens a widget result list through openSearchResult and builds HomeDetailActivity from the
 * started intent. It then compares the grid's titles before and after a tap on the segment
 * control's second option. Both checks go through titles, which polls until the grid shows exactly
 * the wanted set or five seconds pass.
 */
package com.sytenia.ui.home

import android.os.Looper
import android.widget.GridView
import app.widget4.openSearchResult
import com.sytenia.entity.SearchEntity
import com.sytenia.model.SearchType
import com.sytenia.start.ApiServerRule
import com.sytenia.start.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Segmented control: in a widget result list, the size segment "medium" lists the medium widgets. */
@RunWith(AppRunner::class)
class HomeDetailSegmentTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val server = ApiServerRule()

    /**
     * Returns the last titles seen instead of failing, so the caller's assertEquals reports the
     * actual set on a timeout. Each round sleeps 20 ms of real time and advances the looper clock
     * by 100 ms, so delayed posts run too.
     */
    private fun titles(grid: GridView, wanted: Set<String>): Set<String> {
        val until = System.currentTimeMillis() + 5000
        var shown = emptySet<String>()
        while (shown != wanted && System.currentTimeMillis() < until) {
            Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shown = (0 until grid.adapter.count).map { (grid.adapter.getItem(it) as SearchEntity).title }.toSet()
        }
        return shown
    }

    @Test
    fun mediumSegmentListsTheMediumWidgets() {
        openSearchResult(app, SearchType.widgets, "Widgets", "", "")
        // The intent is read from the application's shadow because openSearchResult was called
        // with the application context.
        val list = Robolectric.buildActivity(HomeDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val grid = list.findViewById<GridView>(2131362614)!!
        // The message argument prints the recorded server requests if the sets differ.
        assertEquals(server.requests.toString(), setOf("Clock pink", "Battery neon"), titles(grid, setOf("Clock pink", "Battery neon")))

        list.findViewById<android.view.View>(2131362050)!!.performClick() // the group's second option: medium
        assertEquals(setOf("Calendar simple", "Weather sky"), titles(grid, setOf("Calendar simple", "Weather sky")))
    }
}
