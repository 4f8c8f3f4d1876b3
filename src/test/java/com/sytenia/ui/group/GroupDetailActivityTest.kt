/*
 * Builds GroupDetailActivity for a stored group with a set number of messages and checks what
 * screen.contents holds after loading. Message createdAt values are i times 1000 ms, so their
 * order is fixed. The feed loads through Firestore callbacks, so the main looper is idled before
 * asserting. One test also recreates the activity to check the screen survives a configuration
 * change.
 */
package com.sytenia.ui.group

import android.os.Looper
import android.widget.Button
import android.widget.GridView
import android.widget.TextView
import app.actions.ConfigHolder
import app.widget4.openGroupDetail
import com.google.firebase.firestore.FirebaseFirestore
import com.sytenia.MyApp
import com.sytenia.entity.GroupListEntity
import com.sytenia.entity.GroupMessageEntity
import com.sytenia.start.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** A group's feed shows its messages, newest first, with the premium card on top once a free user's page of 10 is full. */
@RunWith(AppRunner::class)
class GroupDetailActivityTest {
    @Test
    fun feedOfTenMessagesStartsWithThePremiumCard() {
        MyApp.userId = "user-1"
        // nameList gives user-2 a display name, and imageList is present but empty.
        val data = mapOf("uid" to "user-1", "admin" to "user-1", "members" to listOf("user-1", "user-2"), "nameList" to mapOf("user-2" to "Ben"),
            "imageList" to mapOf<String, String>(), "title" to "Family", "createdAt" to Date(), "updatedAt" to Date())
        val doc = FirebaseFirestore.getInstance().collection("groups").document("g-feed")
        doc.set(data)
        // Ten messages from user-2 at 1 to 10 seconds after the epoch, which exactly fills a free
        // user's page of 10.
        for (i in 1..10) doc.collection("messages").add(mapOf("uid" to "user-2", "image" to "", "type" to "image", "createdAt" to Date(1_000L * i)))

        val app = RuntimeEnvironment.getApplication()
        openGroupDetail(app, GroupListEntity(data, "g-feed"))
        val screen = Robolectric.buildActivity(GroupDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // 11 entries: the 10 messages plus the premium card.
        assertEquals(11, screen.contents.size)
        // The premium card is the first entry, ahead of the messages.
        assertEquals(ConfigHolder.premium, (screen.contents[0] as GroupMessageEntity).type)
        val grid = screen.binding.chatGridView as GridView
        // The grid's view for position 0 has to contain the card's button.
        assertNotNull(grid.adapter.getView(0, null, grid).findViewById<Button>(2131362104))
        assertEquals("Family", (screen.binding.titleText as TextView).text.toString())
    }

    @Test
    fun fullFeedShowsTheLatestMessages() {
        MyApp.userId = "user-1"
        val data = mapOf("uid" to "user-1", "admin" to "user-1", "members" to listOf("user-1", "user-2"), "title" to "Family", "updatedAt" to Date())
        val doc = FirebaseFirestore.getInstance().collection("groups").document("g-latest")
        doc.set(data)
        // Twelve messages, which is more than one page.
        for (i in 1..12) doc.collection("messages").add(mapOf("uid" to "user-2", "image" to "", "type" to "image", "createdAt" to Date(1_000L * i)))

        val app = RuntimeEnvironment.getApplication()
        openGroupDetail(app, GroupListEntity(data, "g-latest"))
        val screen = Robolectric.buildActivity(GroupDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // Still 11 entries: 10 messages plus the card, so 2 of the 12 messages are left out.
        assertEquals(11, screen.contents.size)
        // The last entry is the message with i equal to 12, so the newest message is kept.
        assertEquals(Date(12_000L), (screen.contents.last() as GroupMessageEntity).createdAt)
    }

    @Test
    fun feedStaysOpenAfterRotation() {
        MyApp.userId = "user-1"
        val data = mapOf("uid" to "user-1", "admin" to "user-1", "members" to listOf("user-1"), "title" to "Family", "updatedAt" to Date())
        FirebaseFirestore.getInstance().collection("groups").document("g-turn").set(data)

        val app = RuntimeEnvironment.getApplication()
        openGroupDetail(app, GroupListEntity(data, "g-turn"))
        // recreate() tears down the activity and builds it again as a configuration change would;
        // get() returns the new instance.
        val screen = Robolectric.buildActivity(GroupDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().recreate().get()
        shadowOf(Looper.getMainLooper()).idle()

        // The recreated screen must not finish itself and must still show the title.
        assertFalse(screen.isFinishing)
        assertEquals("Family", (screen.binding.titleText as TextView).text.toString())
    }
}
