/*
 * Checks the creator page end to end. A real openUserPage call from a started activity produces an
 * intent, and Robolectric builds UserActivity from that intent so its text views can be read back.
 * A second test builds the intent by hand with a key that points at nothing stored, and expects
 * the page to finish itself during setup.
 */
package com.sytenia.ui.home

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.widget4.openUserPage
import com.sytenia.R
import com.sytenia.entity.UserEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A creator opened from the app's own link shows the creator's name, biography and link. */
@RunWith(AppRunner::class)
class CreatorPageTest {
    /**
     * The application from Robolectric's runtime, used only to address the hand-built intent.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun openedCreatorShowsTheirProfile() {
        // The app opens it from a screen (detail page, search result), never from the application context.
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        openUserPage(from, UserEntity(docId = "u1", name = "Mika", biography = "Pastel widgets", url = "https://mika.example"))
        // openUserPage starts the page rather than building it, so the intent is taken from the
        // shadow's record of started activities; without it UserActivity would get no extras.
        val intent = shadowOf(from).nextStartedActivity
        val page = Robolectric.buildActivity(UserActivity::class.java, intent).setup().get()
        // The !! makes a missing view fail as a null error rather than as a text mismatch.
        fun text(id: Int) = page.findViewById<TextView>(id)!!.text.toString()
        assertEquals("Mika", text(R.id.nameText))
        // Both the name view and the title view carry the creator's name.
        assertEquals("Mika", text(R.id.titleText))
        assertEquals("Pastel widgets", text(R.id.descriptionText))
        assertEquals("https://mika.example", text(R.id.urlText))
    }

    @Test
    fun withoutAHandedOverCreatorThePageCloses() {
        // The value under "MOVE_KEY" refers to nothing, so the page has no creator to show.
        val intent = Intent(app, UserActivity::class.java).putExtra("MOVE_KEY", "nothing-stored")
        val page = Robolectric.buildActivity(UserActivity::class.java, intent).setup().get()
        assertTrue(page.isFinishing)
    }
}
