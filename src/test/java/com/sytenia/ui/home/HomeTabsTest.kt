package com.sytenia.ui.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.search.BrowseFragment
import com.google.android.material.tabs.TabLayout
import com.sytenia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 5: the home tab builds its section pager (Remote Config stand-in or the local fallback) with the home page first. */
@RunWith(AppRunner::class)
class HomeTabsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    @Test
    fun homeShowsTheSixSectionTabsWithTheHomePageFirst() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val home = HomeFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // a frame, so the pager lays out its pages

        val tabs = views(home.requireView()).filterIsInstance<TabLayout>().single()
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        val expected = listOf(R.string.home, R.string.home_tab_templates, R.string.home_tab_widgets,
            R.string.iconsets, R.string.home_tab_wallpapers, R.string.home_tab_live_photos).map { app.getString(it) }
        assertEquals(expected, titles)

        val pager = views(home.requireView()).filterIsInstance<ViewPager>().single()
        val first = home.childFragmentManager.fragments.filterIsInstance<BrowseFragment>().first()
        assertEquals(0, pager.currentItem)
        assertEquals(1, first.requireArguments().getInt("section_number"))
    }
}
