/*
 * Opens a group's feed with openGroupDetail from the application context, then clicks the feed's
 * infoButton to reach EditGroupActivity. It checks the member count label, then presses the left
 * button. That button stages a widget design in the global WidgetStore.design, which the test
 * reads and then clears.
 */
package com.sytenia.ui.group

import android.os.Looper
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.widget.WidgetStyle
import app.widget4.WidgetStore
import app.widget4.openGroupDetail
import com.google.firebase.firestore.FirebaseFirestore
import com.sytenia.MyApp
import com.sytenia.entity.GroupListEntity
import com.sytenia.start.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** The group's info screen, opened from its feed, shows the members and stages the small group widget design of that group. */
@RunWith(AppRunner::class)
class EditGroupActivityTest {
    @Test
    fun infoScreenStagesTheSmallGroupWidgetOfThisGroup() {
        MyApp.userId = "user-1"
        // Three members, so the label is expected to read Member (3).
        val data = mapOf("admin" to "user-1", "members" to listOf("user-1", "user-2", "user-3"), "title" to "Family", "updatedAt" to Date())
        FirebaseFirestore.getInstance().collection("groups").document("g-edit").set(data)
        val app = RuntimeEnvironment.getApplication()
        // Started from the application context, so the feed intent is read from the application's
        // shadow.
        openGroupDetail(app, GroupListEntity(data, "g-edit"))
        val feed = Robolectric.buildActivity(GroupDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        (feed.binding.infoButton as ImageView).performClick()

        // The info screen is started by the feed activity, so it is read from the feed's shadow.
        val screen = Robolectric.buildActivity(EditGroupActivity::class.java, shadowOf(feed).nextStartedActivity).setup().get()
        assertEquals("Member (3)", (screen.binding.memberCountText as TextView).text.toString())
        (screen.binding.leftButton as Button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // WidgetStore.design is static shared state: the staged design must use the small group
        // style and point at this group.
        assertEquals(WidgetStyle.small_group, WidgetStore.design!!.designStyle)
        assertEquals("g-edit", WidgetStore.design!!.groupId)
        // Cleared so the staged design does not carry into later tests.
        WidgetStore.design = null
    }
}
