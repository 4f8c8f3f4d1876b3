package app.search

import android.os.Looper
import android.widget.GridView
import androidx.appcompat.app.AppCompatActivity
import com.sytenia.entity.SearchEntity
import com.sytenia.entity.UserEntity
import com.sytenia.model.SearchType
import com.sytenia.ui.detail.DetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.ApiServerRule
import com.sytenia.start.AppRunner
import org.robolectric.Shadows.shadowOf

/** A creator's result page asks the search API for page 1 of their templates, lists what it answers, and a tap opens the detail screen. */
@RunWith(AppRunner::class)
class SearchResultsFragmentTest {
    @get:Rule val server = ApiServerRule()

    @Test
    fun firstPageOfTheCreatorsTemplatesIsListed() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = SearchResultsFragment().apply { user = UserEntity(docId = "u1"); searchType = SearchType.templates }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val until = System.currentTimeMillis() + 5000
        while (fragment.items.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(server.requests.any { it.startsWith("/search/user/u1/templates?") && it.contains("page=1") && it.contains("mode=app") })
        // api-data.json: u1 made "Pastel morning" and "Sakura spring"
        assertEquals(setOf("Pastel morning", "Sakura spring"), fragment.items.map { (it as SearchEntity).title }.toSet())
        val grid = fragment.view!!.findViewById<GridView>(2131362614)!!
        assertEquals(2, grid.adapter.count)
        // A tap on a result opens its detail screen.
        grid.adapter.getView(0, null, grid).performClick()
        assertEquals(DetailActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
