/*
 * Drives the wallpaper detail screen through the same route a list tap takes. A record is written
 * under users/maker-1/records/wp-1, a SearchEntity is passed to NavigationHelper from a host
 * activity, and WallpaperDetailActivity is built from the intent the host started. The tests then
 * act through the screen's buttons and check the outcome in the shadow WallpaperManager, in the
 * started activities and in Firestore. The views helper flattens a dialog's view tree so an option
 * can be found by its label. The user id is swapped for the test and restored afterwards.
 */
package com.sytenia.ui.detail

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.widget4.NavigationHelper
import com.google.firebase.firestore.FirebaseFirestore
import com.sytenia.MyApp
import com.sytenia.entity.SearchEntity
import app.widget4.ContentCategory
import com.sytenia.start.AppRunner
import com.sytenia.ui.home.PaymentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A wallpaper tapped in a list opens its detail; Set -> "Home" puts its image on the home screen only. */
@RunWith(AppRunner::class)
class WallpaperDetailActivityTest {
    /**
     * Application context used to write the PNG and to read string resources and the shadow
     * WallpaperManager.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Starting context whose shadow records the detail intent.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Runs each test as viewer-1; JUnit creates a fresh instance for every test, so this runs once
     * per test.
     */
    private val userBefore = MyApp.userId.also { MyApp.userId = "viewer-1" }

    /**
     * Restores the global user id so it does not carry over into other tests.
     */
    @After
    fun restore() {
        MyApp.userId = userBefore
    }

    /**
     * Drains the main looper so posted loads, clicks and dialog transactions complete.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Pre-order list of a view and all of its descendants, with the root first.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /**
     * The document id wp-1 and the type wallpapers in the SearchEntity have to match the stored
     * record for the detail to show it.
     */
    private fun openWallpaper(record: Map<String, Any>): WallpaperDetailActivity {
        FirebaseFirestore.getInstance().collection("users").document("maker-1").collection("records").document("wp-1").set(record)
        NavigationHelper.handleSearchEntity(host, SearchEntity(uid = "maker-1", itemId = "wp-code", docId = "wp-1", title = "Blue dusk", itemType = ContentCategory.wallpapers))
        val activity = Robolectric.buildActivity(WallpaperDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        idle()
        return activity
    }

    @Test
    fun setOnHomePutsTheWallpaperOnTheHomeScreen() {
        // A real 40x80 PNG in the cache; its file path goes into imgSrc so the image loads from
        // local storage.
        val png = File(app.cacheDir, "blue.png").apply { outputStream().use { Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val activity = openWallpaper(mapOf("uid" to "maker-1", "code" to "wp-code", "title" to "Blue dusk", "imgSrc" to png.path))
        assertEquals("Blue dusk", activity.binding.titleText.text.toString())

        activity.binding.setBtn.performClick()
        idle()
        // last() takes the most recently added dialog fragment, which is the sheet that Set just
        // opened.
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        // Finds the TextView whose text equals the home string and clicks it; first throws if no
        // such option is shown.
        views(sheet.requireView()).filterIsInstance<TextView>().first { it.text.toString() == app.getString(com.sytenia.R.string.home) }.performClick()
        val wallpapers = shadowOf(WallpaperManager.getInstance(app))
        // Polls for up to 5 seconds, sleeping 20 ms and then draining the main looper on each
        // round. This lets a wallpaper set from another thread, or from a task posted later,
        // arrive before the assertions.
        val until = System.currentTimeMillis() + 5000
        while (wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) == null && System.currentTimeMillis() < until) { Thread.sleep(20); idle() }
        // The system flag being set and the lock flag staying null shows the image went to the
        // home screen only.
        assertNotNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM))
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK))
    }

    @Test
    fun aPremiumWallpaperOpensThePaywallForAFreeUser() {
        // A premium record opened by viewer-1, who is not set up as premium, so Set should lead to
        // the paywall.
        val activity = openWallpaper(mapOf("uid" to "maker-1", "code" to "wp-code", "title" to "Blue dusk", "premium" to true))
        activity.binding.setBtn.performClick()
        idle()
        // The start is read from the application's shadow, and the started screen must be
        // PaymentActivity.
        assertEquals(PaymentActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // No dialog fragment may be left, so the set sheet was not shown.
        assertTrue(activity.supportFragmentManager.fragments.none { it is DialogFragment })
    }

    @Test
    fun favouritingAWallpaperKeepsItFavouriteAndCountsIt() {
        val activity = openWallpaper(mapOf("uid" to "maker-1", "code" to "wp-code", "title" to "Blue dusk"))
        // Here the favourite is toggled through a real click on favBtn.
        activity.binding.favBtn.performClick()
        idle()
        assertTrue(activity.viewModel.isFavorite)
        // The counter document is keyed by the document id wp-1, not by the code wp-code.
        val counts = FirebaseFirestore.getInstance().collection("users").document("maker-1").collection("views").document("wp-1").get().result
        assertEquals(1L, counts.getLong("favorites"))
    }
}
