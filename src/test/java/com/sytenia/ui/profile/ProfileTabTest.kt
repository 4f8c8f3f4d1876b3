/*
 * Tests the profile screen in two ways. It hosts ProfileFragment alone in a plain activity to
 * check that the saved name, biography and url are shown, that there are two tabs, and that an
 * "updateProfile" local broadcast redraws the profile from the prefs. It also runs the full
 * MainActivity against ApiServerRule to check that selecting the drafts tab requests the signed-in
 * user's widgets. In the same test, tapping the profile background must open settings. texts
 * flattens a view tree into the strings it displays.
 */
package com.sytenia.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.provider.FirebaseInitProvider
import com.sytenia.MainActivity
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.start.ApiServerRule
import com.sytenia.ui.setting.SettingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The profile tab shows the saved profile over the two "my collection" tabs and redraws it on "updateProfile". */
@RunWith(AppRunner::class)
class ProfileTabTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
    /**
     * The rule records the request paths that the app sends, as strings that the second test
     * matches by prefix.
     */
    @get:Rule val server = ApiServerRule()

    /**
     * Depth-first walk in child order. A ViewGroup contributes its children's texts, a TextView
     * its own text, and any other view nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    @Test
    fun savedProfileIsShownAndAnUpdateRedrawsIt() {
        prefs.edit().putString("user_name", "Aki").putString("user_biography", "Widgets every day")
            .putString("user_url", "https://aki.example").commit()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val profile = ProfileFragment()
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, profile).commitNow()
        val shown = texts(profile.requireView())
        assertTrue(shown.containsAll(listOf("Aki", "Widgets every day", "https://aki.example")))
        assertEquals(2, profile.requireView().findViewById<TabLayout>(2131363392)!!.tabCount)

        // Only the name changes, so a redraw is shown by the new name appearing.
        prefs.edit().putString("user_name", "Aki R.").commit()
        LocalBroadcastManager.getInstance(host).sendBroadcast(Intent("updateProfile"))
        // The local broadcast reaches the fragment through the main looper, so the looper is idled
        // before the redraw is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texts(profile.requireView()).contains("Aki R."))
    }

    @Test
    fun fromTheMainScreenMyCollectionAsksForTheSignedInUserAndSettingsOpens() {
        // Firebase is initialized through its init provider, because FirebaseFirestore.getInstance
        // needs a default app.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sytenia.firebaseinitprovider")
        MyApp.userId = "user-1"
        // The returned task is not awaited; the write only seeds a user document for the screen to
        // read.
        FirebaseFirestore.getInstance().collection("users").document("user-1").set(mapOf("name" to "Aki"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<BottomNavigationView>(2131362033)!!.selectedItemId = R.id.draftsPageId
        // Polls for up to 10 s. The sleep gives background network threads time, and idling runs
        // the main-thread callbacks they post.
        val until = System.currentTimeMillis() + 10000
        while (server.requests.none { it.startsWith("/search/user/user-1/widgets") } && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // On failure, the message lists every recorded request path.
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("/search/user/user-1/widgets") })

        main.findViewById<View>(R.id.profile_background_image)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The settings screen is expected as the primary navigation fragment of the child manager
        // of whatever fragment fills main_frame.
        val nav = main.supportFragmentManager.findFragmentById(R.id.main_frame)!!.childFragmentManager
        assertTrue(nav.primaryNavigationFragment is SettingFragment)
    }
}
