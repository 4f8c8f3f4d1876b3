/*
 * Drives two profile editors through their real hosts under Robolectric and checks where a save
 * lands. The first test adds ProfileFragment to a bare activity, opens its editor from the edit
 * button, types three fields and saves, then reads the result back from the "widgetclubapp" prefs,
 * the users/user-1 Firestore document and AppState.currentUser. The second starts MainActivity
 * with Firebase's init provider registered, seeds a group name in Firestore, switches the bottom
 * navigation to the groups tab and opens the group editor from its header. Both tests set
 * MyApp.userId to "user-1", the id whose document they read back.
 */
package app.detail

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.widget4.AppState
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.provider.FirebaseInitProvider
import com.sytenia.MainActivity
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.start.AppRunner
import com.sytenia.ui.group.GroupFragment
import com.sytenia.ui.profile.ProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The profile tab's edit button opens the profile editor; Save keeps the typed profile in prefs and Firestore; the groups screen's header opens the group profile editor, whose Save keeps the group name. */
@RunWith(AppRunner::class)
class EditProfileDialogFragmentTest {
    /**
     * Application context used to read the "widgetclubapp" prefs after the save.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun savingTheEditorKeepsTheProfile() {
        // Set before the fragment is added, so the editor's save goes under users/user-1, the
        // document read back below.
        MyApp.userId = "user-1"
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val profile = ProfileFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, profile).commitNow()
        profile.requireView().findViewById<View>(R.id.ad_close_btn)!!.performClick() // edit profile
        // The editor dialog is shown through a posted fragment transaction, so the main looper
        // must run before the editor can be found.
        shadowOf(Looper.getMainLooper()).idle()
        // The editor is a child of ProfileFragment, not of the activity, so it is looked up in the
        // child fragment manager.
        val editor = profile.childFragmentManager.fragments.first { it is EditProfileDialogFragment } as EditProfileDialogFragment
        val dialog = editor.dialog!!
        dialog.findViewById<TextInputEditText>(R.id.nameEditText)!!.setText("Aki")
        dialog.findViewById<TextInputEditText>(R.id.biographyEditText)!!.setText("Widgets every day")
        dialog.findViewById<TextInputEditText>(R.id.linkEditText)!!.setText("https://aki.example")
        dialog.findViewById<View>(R.id.saveButton)!!.performClick()
        // Runs whatever the save posted to the main looper before the asserts read prefs and
        // Firestore.
        shadowOf(Looper.getMainLooper()).idle()

        val prefs = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
        assertEquals("Aki", prefs.getString("user_name", null))
        assertEquals("https://aki.example", prefs.getString("user_url", null))
        // Task.result does not wait: it throws IllegalStateException if the read has not
        // completed, so this relies on the document being available at once.
        val saved = FirebaseFirestore.getInstance().collection("users").document("user-1").get().result
        assertEquals("Widgets every day", saved.getString("biography"))
        // The save also reaches the in-memory AppState.currentUser, not only prefs and Firestore.
        assertEquals("Aki", AppState.currentUser.name)
    }

    @Test
    fun theGroupsScreensHeaderOpensTheGroupProfileEditor() {
        // Registers Firebase's init provider so that FirebaseApp exists before MainActivity and
        // the Firestore call below use it.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sytenia.firebaseinitprovider")
        MyApp.userId = "user-1"
        // SetOptions.merge writes only groupName and keeps any other fields the document already
        // has.
        FirebaseFirestore.getInstance().collection("users").document("user-1").set(mapOf("groupName" to "Reading club"), SetOptions.merge())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Changing selectedItemId navigates as a tap on that tab would; the groups screen is the
        // notificationsFragment destination.
        main.findViewById<BottomNavigationView>(2131362033)!!.selectedItemId = R.id.notificationsFragment
        shadowOf(Looper.getMainLooper()).idle()
        // The nav host in main_frame keeps its current destination as primaryNavigationFragment,
        // which here is the GroupFragment.
        val groups = main.supportFragmentManager.findFragmentById(R.id.main_frame)!!.childFragmentManager.primaryNavigationFragment as GroupFragment
        groups.binding!!.header.root.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The group editor is a different class from the profile editor and is found by its
        // "EditProfile" tag in GroupFragment's child manager.
        val editor = groups.childFragmentManager.findFragmentByTag("EditProfile") as EditProfileDialog
        val name = editor.dialog!!.findViewById<TextInputEditText>(2131362898)!!
        // The editor opens prefilled with the group name seeded in Firestore above.
        assertEquals("Reading club", name.text.toString())
        name.setText("Book fans")
        editor.dialog!!.findViewById<View>(2131363231)!!.performClick() // save
        // No idle before this check: the new group name reaches AppState.currentUser within the
        // click itself.
        assertEquals("Book fans", AppState.currentUser.groupName)
    }
}
