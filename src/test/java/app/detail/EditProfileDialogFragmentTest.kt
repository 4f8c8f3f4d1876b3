package app.detail

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.widget4.AppState
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.firestore.FirebaseFirestore
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.start.AppRunner
import com.sytenia.ui.profile.ProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 43: the profile tab's edit button opens the profile editor; Save keeps the typed profile in prefs and Firestore. */
@RunWith(AppRunner::class)
class EditProfileDialogFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun savingTheEditorKeepsTheProfile() {
        MyApp.userId = "user-1"
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val profile = ProfileFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, profile).commitNow()
        profile.requireView().findViewById<View>(R.id.ad_close_btn)!!.performClick() // edit profile
        shadowOf(Looper.getMainLooper()).idle()
        val editor = profile.childFragmentManager.fragments.first { it is EditProfileDialogFragment } as EditProfileDialogFragment
        val dialog = editor.dialog!!
        dialog.findViewById<TextInputEditText>(R.id.nameEditText)!!.setText("Aki")
        dialog.findViewById<TextInputEditText>(R.id.biographyEditText)!!.setText("Widgets every day")
        dialog.findViewById<TextInputEditText>(R.id.linkEditText)!!.setText("https://aki.example")
        dialog.findViewById<View>(R.id.saveButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val prefs = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
        assertEquals("Aki", prefs.getString("user_name", null))
        assertEquals("https://aki.example", prefs.getString("user_url", null))
        val saved = FirebaseFirestore.getInstance().collection("users").document("user-1").get().result
        assertEquals("Widgets every day", saved.getString("biography"))
        assertEquals("Aki", AppState.currentUser.name)
    }
}
