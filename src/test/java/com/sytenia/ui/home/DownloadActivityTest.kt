/*
 * Drives the icon-set download screen through openSet. That helper writes an 8x8 PNG into the
 * app's files directory, makes it the only icon of a set, and opens the set through
 * NavigationHelper, so DownloadActivity is built from the real started intent. One test unlocks
 * the set through AppState's reward list, ticks the icon, confirms, and checks the pinned shortcut
 * and its trampoline activity. The other leaves the set locked and passes through the unlock gate
 * fragment. The reward list is shared static state, so it is cleared after each test.
 */
package com.sytenia.ui.home

import android.content.Intent
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.detail.SocialFollowFragment
import app.widget4.AppState
import app.widget4.NavigationHelper
import com.sytenia.MainActivity
import com.sytenia.ShortcutActivity
import com.sytenia.entity.RecordIconsetEntity
import com.sytenia.start.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** An icon set opened from the app lists its icons; a ticked icon is pinned as a shortcut that opens its app; a locked icon is ticked only after the unlock gate. */
@RunWith(AppRunner::class)
class DownloadActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun reset() { AppState.currentUser.rewards.clear() }

    /**
     * Pumps the main looper every 20 ms of real time until ms have passed, so background work that
     * posts back to the main thread is delivered; the default 1500 ms is waited after each set is
     * opened.
     */
    private fun idle(ms: Long = 1500) {
        val until = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < until) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun openSet(docId: String): DownloadActivity {
        // A real file is needed because the icon's "imgSrc" is a path to an image; 8x8 ARGB is the
        // smallest useful bitmap.
        val png = File(app.filesDir, "maps.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The "googleplay" bundleID is what the first test later finds as the shortcut's app link
        // extra.
        val icon = mapOf("title" to "Maps", "imgSrc" to png.path, "googleplay" to mapOf("bundleID" to "com.example.maps", "name" to "Maps"))
        // The docId decides locking in these tests: "set-1" is added to rewards before opening,
        // while "set-2" never is.
        val set = RecordIconsetEntity(mapOf("title" to "Pastel", "uid" to "owner-9", "contents" to mapOf("0" to icon)), docId)
        // The origin activity is only created, not set up; it just has to record the started
        // intent.
        val from = Robolectric.buildActivity(MainActivity::class.java).get()
        NavigationHelper.openIconset(from, set, 0)
        val started = shadowOf(from).nextStartedActivity
        val activity = Robolectric.buildActivity(DownloadActivity::class.java, started).setup().get()
        idle()
        return activity
    }

    @Test
    fun tickedIconOfAnUnlockedSetIsPinnedAsAShortcutToItsApp() {
        AppState.currentUser.rewards.add("set-1")
        val activity = openSet("set-1")
        val list = activity.findViewById<RecyclerView>(2131362442)
        // Measuring and laying out the list at 1080x1920 makes the RecyclerView bind its rows;
        // otherwise findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(2131362104).performClick() // tick
        activity.findViewById<View>(2131362235).performClick() // download
        // A short wait so the confirm dialog fragment is attached before it is looked up.
        idle(300)
        val dialog = activity.supportFragmentManager.fragments.first { it is app.dialog.SelectIconDialogFragment } as app.dialog.SelectIconDialogFragment
        dialog.dialog!!.findViewById<View>(2131363231).performClick() // confirm
        idle()

        val pinned = app.getSystemService(ShortcutManager::class.java).pinnedShortcuts
        // Exactly one pinned shortcut, for the one ticked icon.
        assertEquals(1, pinned.size)
        val link = pinned[0].intent!!
        assertEquals(ShortcutActivity::class.java.name, link.component!!.className)
        assertEquals("com.example.maps", link.getStringExtra("SHORTCUT_APP_LINK"))
        // The pinned shortcut's trampoline opens the app's link.
        val trampoline = Robolectric.buildActivity(ShortcutActivity::class.java, link).setup().get()
        assertEquals("android-app://com.example.maps", shadowOf(trampoline).nextStartedActivity.dataString)
        assertTrue(trampoline.isFinishing)
    }

    @Test
    fun iconsOfALockedSetCannotBeTickedByAFreeUser() {
        val activity = openSet("set-2")
        val list = activity.findViewById<RecyclerView>(2131362442)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertFalse(row.findViewById<View>(2131362104).isEnabled) // tick button
        assertEquals(View.VISIBLE, row.findViewById<View>(2131363542).visibility) // unlock button

        // The unlock button opens the unlock gate; the icon is ticked only once the gate is passed.
        row.findViewById<View>(2131363542).performClick()
        idle(300)
        // The gate fragment is looked up under DownloadActivity's class name as its tag.
        val gate = activity.supportFragmentManager.findFragmentByTag(DownloadActivity::class.java.name) as SocialFollowFragment
        // This is checked before the gate is passed, so the later true comes from passing the gate
        // and not from the unlock click.
        assertFalse(activity.adapter!!.items[0].check)
        gate.requireView().findViewById<View>(2131362374)!!.performClick() // follow on Instagram
        idle(300)
        assertTrue(activity.adapter!!.items[0].check)
    }
}
