/*
 * Builds HomeContainerActivity for section 3 with a title. It then polls the main looper for up to
 * five seconds until the genre list's adapter has rows, and checks the request that the local API
 * server recorded and the hidden placeholder layout.
 */
package com.sytenia.ui.home

import android.content.Intent
import android.os.Looper
import android.view.View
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

/** The genre list opens with its section's title, loads that section's genres from the API and shows them. */
@RunWith(AppRunner::class)
class GenreListTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The rule runs the local API server and records the paths of the requests it receives.
     */
    @get:Rule val server = ApiServerRule()

    @Test
    fun widgetsSectionShowsItsTitleAndTheGenresTheApiAnswers() {
        val intent = Intent(app, HomeContainerActivity::class.java)
            .putExtra("section_number", 3).putExtra("section_title", "Widgets")
        val screen = Robolectric.buildActivity(HomeContainerActivity::class.java, intent).setup().get()
        assertEquals("Widgets", screen.binding.txtPlaceHolder.text.toString())

        // Five seconds of real time; the loop stops as soon as rows appear, and the assertions
        // below fail if none came.
        val until = System.currentTimeMillis() + 5000
        while (screen.binding.rvMainMenu.adapter!!.itemCount == 0 && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The test expects section 3 to ask the widgets list endpoint with mode=app.
        assertTrue(server.requests.any { it.startsWith("/list/widgets?mode=app") })
        assertTrue(screen.binding.rvMainMenu.adapter!!.itemCount > 0)
        // lLayout is gone once rows are shown.
        assertEquals(View.GONE, screen.binding.lLayout.visibility)
    }
}
