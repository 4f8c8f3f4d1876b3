/*
 * Reaches the invite screen through the app's own navigation and checks what it shares.
 * MainActivity is set up, a group is routed through openGroupDetail, and GroupDetailActivity is
 * built from the recorded intent. The feed's backButton view opens CreateGroupActivity, whose
 * button starts the share. The shared send intent is read back from the EXTRA_INTENT of the
 * started intent.
 */
package com.sytenia.ui.group

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.ImageView
import app.widget4.openGroupDetail
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.provider.FirebaseInitProvider
import com.sytenia.MainActivity
import com.sytenia.MyApp
import com.sytenia.entity.GroupListEntity
import com.sytenia.start.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** The invite screen, opened from a group's feed, shares the group's link and title. */
@RunWith(AppRunner::class)
class CreateGroupActivityTest {
    @Test
    fun inviteScreenSharesTheGroupLink() {
        // Sets up the Firebase init provider under the app's authority so FirebaseApp exists
        // before MainActivity and Firestore are used.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sytenia.firebaseinitprovider")
        MyApp.userId = "user-1"
        // The same map is both stored and wrapped in GroupListEntity, so the entity and the
        // document agree.
        val data = mapOf("admin" to "user-1", "members" to listOf("user-1"), "title" to "Book club", "updatedAt" to Date())
        FirebaseFirestore.getInstance().collection("groups").document("g-share").set(data)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drops the starts made during MainActivity's setup, so the next started activity is the
        // group feed.
        app.clearNextStartedActivities()
        openGroupDetail(main, GroupListEntity(data, "g-share"))
        val feed = Robolectric.buildActivity(GroupDetailActivity::class.java, app.nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        (feed.binding.backButton as ImageView).performClick()

        val screen = Robolectric.buildActivity(CreateGroupActivity::class.java, app.nextStartedActivity).setup().get()
        (screen.findViewById<Button>(2131363246)).performClick()
        // The started intent wraps the send intent under EXTRA_INTENT, as a chooser does.
        val shared = app.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        val text = shared.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text is passed as the failure message. It has to name the group title and contain
        // the group id path.
        assertTrue(text, text.contains("Book club") && text.contains("/g/g-share"))
    }
}
