/*
 * Follows the join path from the groups tab. The tab's header secondary action opens a sheet
 * tagged IOS, and its join option opens JoinGroupActivity. Entering a link fetches the group and
 * opens InitGroupActivity, whose join text adds the user. labelled finds the sheet option by its
 * exact text, and MainActivity is paused before the join screen comes up.
 */
package com.sytenia.ui.group

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.provider.FirebaseInitProvider
import com.sytenia.MainActivity
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.start.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** "Join group" on the groups tab takes an invite link; the linked group is fetched and the user joins it. */
@RunWith(AppRunner::class)
class JoinGroupActivityTest {
    /**
     * Depth-first search for the first TextView whose text equals the label, or null when there is
     * none.
     */
    private fun labelled(v: View, text: String): View? = if ((v as? TextView)?.text?.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { labelled(g.getChildAt(it), text) } }

    @Test
    fun inviteLinkEnteredOnTheJoinScreenJoinsTheGroup() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sytenia.firebaseinitprovider")
        MyApp.userId = "user-2"
        val doc = FirebaseFirestore.getInstance().collection("groups").document("g-join")
        doc.set(mapOf("admin" to "user-1", "members" to listOf("user-1"), "title" to "Book club", "updatedAt" to Date()))
        // The controller is kept so MainActivity can be paused later.
        val mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainController.get()
        main.findViewById<BottomNavigationView>(2131362033)!!.selectedItemId = R.id.notificationsFragment
        shadowOf(Looper.getMainLooper()).idle()
        val tab = main.supportFragmentManager.findFragmentById(R.id.main_frame)!!.childFragmentManager.primaryNavigationFragment as GroupFragment
        // The header's secondary action opens the sheet tagged IOS.
        tab.binding!!.header.secondary.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.clearNextStartedActivities()
        // Clicks the sheet entry whose text is the join group string.
        labelled(main.supportFragmentManager.findFragmentByTag("IOS")!!.requireView(), main.getString(R.string.join_group))!!.performClick()

        // MainActivity is paused before the join screen is set up, matching a new activity coming
        // to the front.
        val join = Robolectric.buildActivity(JoinGroupActivity::class.java, app.nextStartedActivity).also { mainController.pause() }.setup().get()
        // The link's c query parameter carries g-join, the id of the stored group.
        join.findViewById<EditText>(R.id.px_join_group_link).setText("https://go.tilehub.example/group/?c=g-join")
        join.findViewById<Button>(R.id.px_join_group_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Once the group has been fetched, the join screen starts InitGroupActivity to welcome the
        // user into it.
        val welcome = Robolectric.buildActivity(InitGroupActivity::class.java, app.nextStartedActivity).setup().get()
        welcome.binding.textView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // user-2 is appended to the stored members after user-1.
        assertEquals(listOf("user-1", "user-2"), doc.get().result.get("members"))
    }
}
