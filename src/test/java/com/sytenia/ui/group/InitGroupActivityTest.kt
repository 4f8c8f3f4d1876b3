/*
 * Hands InitGroupActivity a group through ExtendedDataHolder rather than the intent. The entity is
 * stored under a key, and only that key travels as the MOVE_KEY extra. Clicking the join text
 * writes the user into the stored group and finishes the screen.
 */
package com.sytenia.ui.group

import android.content.Intent
import android.os.Looper
import app.widget4.ExtendedData
import app.widget4.ExtendedDataHolder
import com.google.firebase.firestore.FirebaseFirestore
import com.sytenia.MyApp
import com.sytenia.entity.GroupListEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.Shadows.shadowOf

/** Joining an invited group adds the user to the group's members in Firestore and closes the screen. */
@RunWith(AppRunner::class)
class InitGroupActivityTest {
    /**
     * A getter, so each use fetches the Firestore instance and the groups collection again.
     */
    private val groups get() = FirebaseFirestore.getInstance().collection("groups")

    @Test
    fun joiningAddsTheUserToTheGroupMembers() {
        MyApp.userId = "user-2"
        // The group starts with only user-1 as a member.
        val data = mapOf<String, Any?>("title" to "Book club", "admin" to "user-1", "members" to listOf("user-1"))
        groups.document("g-join").set(data)
        // The activity looks the entity up by the key passed as MOVE_KEY, so the two strings must
        // match.
        ExtendedDataHolder.instance.putExtra("move-1",
            ExtendedData(hashMapOf("INIT_GROUP_GROUP_ENTITY" to GroupListEntity(data, "g-join"))))

        val activity = Robolectric.buildActivity(InitGroupActivity::class.java, Intent().putExtra("MOVE_KEY", "move-1")).setup().get()
        activity.binding.textView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val joined = groups.document("g-join").get().result
        // The joining user is appended after the existing member.
        assertEquals(listOf("user-1", "user-2"), joined.get("members"))
        // Joining also records the user in nameList.
        assertTrue((joined.get("nameList") as Map<*, *>).containsKey("user-2"))
        assertTrue(activity.isFinishing)
    }
}
