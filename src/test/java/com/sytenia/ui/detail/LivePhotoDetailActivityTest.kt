/*
 * Opens the live photo detail screen through NavigationHelper.handleSearchEntity with a livephotos
 * item after seeding the matching record in Firestore, and builds the activity from the intent the
 * host fired. The fields are set up again for each test instance: a host activity is created, and
 * MyApp.userId is saved and switched to viewer-1 during construction, then restored after each
 * test. The apply test registers an activity for ACTION_CHANGE_LIVE_WALLPAPER so the picker intent
 * can resolve, and serves the video from a local file URI. The other tests open the report input
 * from the share sheet and favourite the photo.
 */
package com.sytenia.ui.detail

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.widget4.ContentCategory
import app.widget4.NavigationHelper
import com.google.firebase.firestore.FirebaseFirestore
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.SearchEntity
import com.sytenia.libs.livewallpaper.VideoLiveWallpaperService
import com.sytenia.start.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** A premium member sets a live photo: its video is downloaded, remembered, and the live-wallpaper picker opens on the app's service. */
@RunWith(AppRunner::class)
class LivePhotoDetailActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * JUnit creates a new instance for each test, so this saves the previous user and switches to
     * viewer-1 before every test.
     */
    private val userBefore = MyApp.userId.also { MyApp.userId = "viewer-1" }

    @After
    fun restore() {
        MyApp.userId = userBefore
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openLivePhoto(content: Map<String, Any>): LivePhotoDetailActivity {
        FirebaseFirestore.getInstance().collection("users").document("maker-1").collection("records").document("lp-1")
            .set(mapOf("uid" to "maker-1", "code" to "lp001", "title" to "Sea waves", "type" to "livephotos", "content" to content))
        NavigationHelper.handleSearchEntity(host, SearchEntity(uid = "maker-1", itemId = "lp001", docId = "lp-1", title = "Sea waves", itemType = ContentCategory.livephotos))
        val activity = Robolectric.buildActivity(LivePhotoDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        idle()
        return activity
    }

    @Test
    fun applyDownloadsTheVideoAndOpensTheLiveWallpaperPicker() {
        prefs.edit().putBoolean("isVip", true).commit()
        // A live-wallpaper picker is registered so the ACTION_CHANGE_LIVE_WALLPAPER intent
        // resolves to an activity.
        val picker = ComponentName("com.android.wallpaper.livepicker", "LiveWallpaperChange")
        shadowOf(app.packageManager).addActivityIfNotPresent(picker)
        shadowOf(app.packageManager).addIntentFilterForActivity(picker, IntentFilter(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        // 3000 bytes of a counting pattern, so the byte comparison below would catch a truncated
        // or reordered copy.
        val movie = File(app.cacheDir, "waves.mp4").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        val activity = openLivePhoto(mapOf("imgSrc" to "", "movieSrc" to movie.toURI().toString()))
        assertEquals("Sea waves", activity.binding.titleText.text.toString())

        activity.binding.applyBtn.performClick()
        val saved = File(app.filesDir, "live_photo_name.txt")
        val until = System.currentTimeMillis() + 5000
        // Polls for up to five seconds until live_photo_name.txt appears in filesDir, taken as the
        // sign that applying has finished.
        while (!saved.exists() && System.currentTimeMillis() < until) { Thread.sleep(20); idle() }
        // The downloaded copy must match the source byte for byte.
        assertEquals(movie.readBytes().toList(), File(app.filesDir, "url_base_livewallpaper_video.mp4").readBytes().toList())
        val started = shadowOf(app).nextStartedActivity
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.action)
        assertEquals(ComponentName(app, VideoLiveWallpaperService::class.java),
            started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName::class.java))
    }

    /**
     * Returns the first view, depth-first, whose text equals text, or null if none matches.
     */
    private fun find(v: android.view.View, text: String): android.view.View? =
        if ((v as? android.widget.TextView)?.text?.toString() == text) v
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    @Test
    fun reportInTheShareSheetOpensTheReportReasonInput() {
        // The video file is never created, since this test only uses the share sheet.
        val activity = openLivePhoto(mapOf("imgSrc" to "", "movieSrc" to File(app.cacheDir, "none.mp4").toURI().toString()))
        activity.binding.shareBtn.performClick()
        idle()
        // single() also checks that the share button opened exactly one dialog fragment.
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        find(sheet.requireView(), activity.getString(R.string.report))!!.performClick()
        idle()
        val input = ShadowDialog.getLatestDialog()
        assertTrue(input.isShowing)
        assertTrue(find(input.window!!.decorView, activity.getString(R.string.dialog_title_input_report_reason)) != null)
    }

    @Test
    fun favouritingALivePhotoKeepsItFavouriteAndCountsIt() {
        val activity = openLivePhoto(mapOf("imgSrc" to "", "movieSrc" to File(app.cacheDir, "none.mp4").toURI().toString()))
        activity.binding.favBtn.performClick()
        idle()
        assertTrue(activity.viewModel.isFavorite())
        // The counts document is keyed by the item's code, lp001, under the maker's views
        // collection.
        val counts = FirebaseFirestore.getInstance().collection("users").document("maker-1").collection("views").document("lp001").get().result
        // One favourite by one viewer must count exactly once.
        assertEquals(1L, counts.getLong("favorites"))
    }
}
