/*
 * Tests the home tab with Robolectric's native graphics on a 360x640dp xxhdpi screen, which is
 * 1080x1920 pixels. The first test hosts HomeFragment alone and reads the tab titles and the
 * pager's first page. The second starts MainActivity with Firebase initialised and a user id, then
 * moves the pager to the templates page and waits for its genre rows. It draws the screen, checks
 * the first thumbnail against its card, and taps the Pink row to reach SearchDetailFragment. views
 * flattens a view tree, and waitFor polls both the real clock and the looper.
 */
package com.sytenia.ui.home

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.ui.adapters.MraidBindingHolder
import app.search.BrowseFragment
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.provider.FirebaseInitProvider
import com.sytenia.MainActivity
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.SearchEntity
import com.sytenia.start.ApiServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** The home tab builds its section pager (Remote Config stand-in or the local fallback) with the home page first; a section's named genre rows, drawn at 1080x1920, show their thumbnails in their cards and open their search list. */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class HomeTabsTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val server = ApiServerRule()

    /**
     * Depth-first, parent before children: a layout holding a TabLayout and a ViewPager yields the
     * layout, the TabLayout and its children, then the ViewPager and its children. Used with
     * filterIsInstance to find views without ids.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    @Test
    fun homeShowsTheSixSectionTabsWithTheHomePageFirst() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val home = HomeFragment()
        // commitNow attaches the fragment synchronously, so its view exists before the looper
        // runs.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // a frame, so the pager lays out its pages

        val tabs = views(home.requireView()).filterIsInstance<TabLayout>().single()
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        // Six tabs in this order; the titles are compared as resolved strings, so the check
        // follows the current locale.
        val expected = listOf(R.string.home, R.string.home_tab_templates, R.string.home_tab_widgets,
            R.string.iconsets, R.string.home_tab_wallpapers, R.string.home_tab_live_photos).map { app.getString(it) }
        assertEquals(expected, titles)

        val pager = views(home.requireView()).filterIsInstance<ViewPager>().single()
        val first = home.childFragmentManager.fragments.filterIsInstance<BrowseFragment>().first()
        assertEquals(0, pager.currentItem)
        // Sections are numbered from 1, so the page at pager index 0 carries section_number 1.
        assertEquals(1, first.requireArguments().getInt("section_number"))
    }

    @Test
    fun templatesTabShowsNamedGenreRowsAndARowOpensItsSearchList() {
        // Robolectric does not start content providers on its own, so Firebase's init provider is
        // set up by hand with its authority before MainActivity is built.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sytenia.firebaseinitprovider")
        MyApp.userId = "user-1"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val navHost = main.supportFragmentManager.findFragmentById(R.id.main_frame)!!
        val home = navHost.childFragmentManager.primaryNavigationFragment as HomeFragment
        // Jumping to index 1 without animation makes the pager create the templates page; its
        // fragment is then found by its section_number argument, 2, not by position.
        views(home.requireView()).filterIsInstance<ViewPager>().single().setCurrentItem(1, false)
        val templates = home.childFragmentManager.fragments.filterIsInstance<BrowseFragment>().first { it.arguments?.getInt("section_number") == 2 }
        waitFor { templates.genreDetails.isNotEmpty() }
        // api-data.json's genres with templates holding their word; "Night" has none
        assertEquals(listOf("Pink", "Simple", "Blue"), templates.genreDetails.map { it.name })
        // Every named row holds at least one item.
        assertTrue(templates.genreDetails.all { it.items.isNotEmpty() })

        val rows = templates.binding!!.recyclerView
        val root = main.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        // Without an explicit measure and layout nothing gets a real screen size, and the row view
        // holders used below would not exist.
        root.layout(0, 0, 1080, 1920) // the rows as a 1080x1920 screen shows them
        val pinkRow = views(rows).first { it.id == R.id.titleContainer && (views(it).any { t -> t is TextView && t.text.toString() == "Pink" }) }
        // The row's first thumbnail is fetched from the local server and shown.
        val thumbnails = views(rows).filterIsInstance<RecyclerView>().first { it.id == R.id.rvList4 }
        val thumbnail = (thumbnails.findViewHolderForAdapterPosition(0) as MraidBindingHolder).binding.e as ImageView
        // The thumbnail loads asynchronously from the local server; it counts as shown once its
        // drawable is a BitmapDrawable.
        waitFor { thumbnail.drawable is BitmapDrawable }
        assertTrue(thumbnail.drawable is BitmapDrawable)
        val bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // The drawn screen is saved under target/screens for viewing; nothing reads it back.
        File("target/screens/home-templates.png").apply { parentFile!!.mkdirs() }.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The thumbnail is drawn in its card, filling it.
        val card = (thumbnails.findViewHolderForAdapterPosition(0) as MraidBindingHolder).binding.d as MaterialCardView
        // offsetDescendantRectToMyCoords converts each view's local bounds into the decor view's
        // coordinates, so the two rectangles can be compared.
        val shown = Rect(0, 0, thumbnail.width, thumbnail.height).also { (root as ViewGroup).offsetDescendantRectToMyCoords(thumbnail, it) }
        val cardBounds = Rect(0, 0, card.width, card.height).also { (root as ViewGroup).offsetDescendantRectToMyCoords(card, it) }
        // An empty rectangle is ruled out first, so the containment check is about a visible
        // thumbnail.
        assertTrue("$shown in $cardBounds", !shown.isEmpty && cardBounds.contains(shown))
        assertTrue(server.requests.any { it.startsWith("/img/templates/") })
        pinkRow.performClick()
        // idle lets the navigation to the search list run before the primary navigation fragment
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        val list = navHost.childFragmentManager.primaryNavigationFragment as SearchDetailFragment
        waitFor { list.items.isNotEmpty() }
        // The row's name "Pink" is expected to be sent as the lowercase word "pink".
        assertTrue(server.requests.any { it.startsWith("/search/templates?") && it.contains("word=pink") })
        assertEquals("Pink", list.binding!!.titleText.text.toString())
        assertEquals(setOf("Pastel morning"), list.items.map { (it as SearchEntity).title }.toSet())
    }

    /**
     * Advances the looper clock by 20 ms each round so delayed posts also run. It gives up
     * silently after five seconds and leaves the caller's assertion to fail.
     */
    private fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }
}
