package com.sytenia.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 13: the profile tab shows the saved profile over the two "my collection" tabs and redraws it on "updateProfile". */
@RunWith(AppRunner::class)
class ProfileTabTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)

    private fun texts(v: View): List<String> = when (v) {
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    @Test
    fun savedProfileIsShownAndAnUpdateRedrawsIt() {
        prefs.edit().putString("user_name", "Aki").putString("user_biography", "Widgets every day")
            .putString("user_url", "https://aki.example").commit()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val profile = ProfileFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, profile).commitNow()
        val shown = texts(profile.requireView())
        assertTrue(shown.containsAll(listOf("Aki", "Widgets every day", "https://aki.example")))
        assertEquals(2, profile.requireView().findViewById<TabLayout>(2131363392)!!.tabCount)

        prefs.edit().putString("user_name", "Aki R.").commit()
        LocalBroadcastManager.getInstance(host).sendBroadcast(Intent("updateProfile"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texts(profile.requireView()).contains("Aki R."))
    }
}
