package com.sytenia.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.provider.FirebaseInitProvider
import com.sytenia.MainActivity
import com.sytenia.R
import com.sytenia.ui.walkthrough.WalkthroughActivity
import com.sytenia.ui.walkthrough.WalkthroughCustomizeSnapActivity
import com.sytenia.ui.walkthrough.WalkthroughPaymentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The way in from the start on a phone of 360 by 740 dp, in native graphics and gone through by touch:
 * every shown control of each screen has a size and lies on the screen, and each tapped one takes the touch.
 */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-xxhdpi")
class PhoneWalkTest {
    @get:Rule val server = ApiServerRule()
    private val app = RuntimeEnvironment.getApplication()

    // Lifecycle keeps its first AndroidViewModelFactory (and so an earlier test's application) in a static that
    // outlives Robolectric's reset; the walkthrough's view model opens the plan page from that application.
    @Before
    fun forgetAnEarlierTestsApplication() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    private fun settle(ms: Long = 500) {
        val until = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    private fun assertUsable(screen: String, root: View) {
        val faults = ScreenProbe.faults(root)
        assertEquals("$screen: controls a user can't see or reach", emptyList<String>(), faults)
    }

    private fun launch(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get().also { settle() }
    }

    private fun started(from: Activity): Intent = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity

    @Test
    fun everyShownControlOnTheWayInHasASizeLiesOnTheScreenAndTakesATouch() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sytenia.firebaseinitprovider")
        val start = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = launch(start)

        val snap = launch(started(splash))
        assertTrue(snap is WalkthroughCustomizeSnapActivity)
        assertUsable("walkthrough slides", snap.window.decorView)
        val title = snap.findViewById<TextView>(2131363484)
        ScreenProbe.tap(snap.findViewById(2131362937))
        assertEquals(app.getString(R.string.walkthrough_customize_snap_title_2), title.text.toString())
        ScreenProbe.tap(snap.findViewById(2131363414))

        val walk = launch(started(snap))
        assertTrue(walk is WalkthroughActivity)
        assertUsable("walkthrough", walk.window.decorView)
        ScreenProbe.tap((walk as WalkthroughActivity).binding.button)

        val plans = launch(started(walk))
        assertTrue(plans is WalkthroughPaymentActivity)
        assertUsable("plans", plans.window.decorView)
        (plans as WalkthroughPaymentActivity).onBackPressedDispatcher.onBackPressed()
        assertTrue(plans.isFinishing)

        // The next start opens the main screen; each tab is tapped on the bottom bar.
        val main = launch(started(launch(start))) as MainActivity
        settle(1500)
        assertUsable("home", main.window.decorView)
        val bar = main.findViewById<BottomNavigationView>(2131362033)
        for (tab in listOf(R.id.nav_search, R.id.notificationsFragment, R.id.draftsPageId, R.id.explorePageId)) {
            ScreenProbe.tap(main.findViewById(tab))
            settle(1500)
            assertEquals(tab, bar.selectedItemId)
            assertUsable(app.resources.getResourceEntryName(tab), main.window.decorView)
        }
        ScreenProbe.tap(main.findViewById(R.id.miCreate))
        assertTrue(shadowOf(main).peekNextStartedActivity() != null)
    }
}
