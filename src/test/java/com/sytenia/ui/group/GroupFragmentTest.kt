/*
 * Opens MainActivity with the groups tab selected. It reaches GroupFragment through the navigation
 * host in main_frame, then checks the grid's items and dialogs against the groups stored in
 * Firestore. The editText helper finds the name field inside the create dialog. The second test
 * checks that a free user who already runs three groups gets a dialog instead of the create
 * prompt.
 */
package com.sytenia.ui.group

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.provider.FirebaseInitProvider
import com.sytenia.MainActivity
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.GroupListEntity
import com.sytenia.start.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/** The groups tab lists the user's groups from Firestore; a group created from it appears in the list; a tap opens the group. */
@RunWith(AppRunner::class)
class GroupFragmentTest {
    /**
     * Depth-first search that returns the first EditText in the tree, or null if there is none.
     */
    private fun editText(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }

    @Test
    fun groupsTabListsTheUsersGroupsAndOneCreatedThere() {
        // Firebase has to be initialised before MainActivity touches Firestore.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sytenia.firebaseinitprovider")
        MyApp.userId = "user-1"
        val groups = FirebaseFirestore.getInstance().collection("groups")
        // user-1 is a member here but not the admin, so g-mine is listed; user-1 is not in
        // g-other, so it is left out.
        groups.document("g-mine").set(mapOf("admin" to "user-9", "members" to listOf("user-9", "user-1"), "title" to "Family", "updatedAt" to Date(1_000)))
        groups.document("g-other").set(mapOf("admin" to "user-9", "members" to listOf("user-9"), "title" to "Strangers", "updatedAt" to Date(2_000)))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selects the groups tab through the bottom navigation by moving to the
        // notificationsFragment destination.
        main.findViewById<BottomNavigationView>(2131362033)!!.selectedItemId = R.id.notificationsFragment
        shadowOf(Looper.getMainLooper()).idle()
        // The nav host in main_frame holds the current destination as its
        // primaryNavigationFragment.
        val fragment = main.supportFragmentManager.findFragmentById(R.id.main_frame)!!.childFragmentManager.primaryNavigationFragment as GroupFragment

        fragment.binding!!.addIcon.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Types the new group's name into the create dialog's field; the positive button then
        // creates the group.
        editText(dialog.window!!.decorView)!!.setText("Book club")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val grid = fragment.binding!!.gridView
        // The stored group comes first and the group just created second.
        assertEquals(listOf("Family", "Book club"), (0 until grid.adapter.count).map { (grid.adapter.getItem(it) as GroupListEntity).title })
        // Builds the row for position 1 so that both its title and its click can be checked.
        val row = grid.adapter.getView(1, null, grid)
        assertEquals("Book club", row.findViewById<TextView>(R.id.iconset_title_text).text.toString())
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Clears earlier starts so the click's intent is the next one.
        app.clearNextStartedActivities()
        row.performClick()
        assertEquals(GroupDetailActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }

    @Test
    fun freeUserWhoRunsThreeGroupsIsOfferedPremiumInsteadOfANewGroup() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sytenia.firebaseinitprovider")
        MyApp.userId = "user-1"
        val groups = FirebaseFirestore.getInstance().collection("groups")
        // Three groups with user-1 as admin hit the free user's limit.
        for (i in 1..3) groups.document("g-own-$i").set(mapOf("admin" to "user-1", "members" to listOf("user-1"), "title" to "Mine $i", "updatedAt" to Date()))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(2131362033)!!.selectedItemId = R.id.notificationsFragment
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = main.supportFragmentManager.findFragmentById(R.id.main_frame)!!.childFragmentManager.primaryNavigationFragment as GroupFragment

        fragment.binding!!.addIcon.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog fragment tagged DIALOG must carry that string resource as its title.
        assertEquals(main.getString(2132017688), main.supportFragmentManager.findFragmentByTag("DIALOG")!!.requireArguments().getString("title"))
    }
}
