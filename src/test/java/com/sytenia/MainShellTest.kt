/*
 * Starts MainActivity in Robolectric with Firebase set up first and checks what the shell does on
 * launch. It covers the profile loaded from the widgetclubapp preferences into AppFlags.user, the
 * first tab, tab switching, a push tapped while the shell is open, and extras that send it back to
 * the splash. The visible tab is read through the navigation host's child fragment manager.
 * Started activities are read from the shadows, which hand each one out once.
 */
package com.sytenia

import android.content.Context
import android.content.Intent
import android.app.NotificationManager
import android.os.Bundle
import android.os.Looper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.provider.FirebaseInitProvider
import com.sytenia.ui.home.ShopListActivity
import com.sytenia.ui.home.HomeFragment
import com.sytenia.ui.login.SplashActivity
import com.sytenia.ui.profile.ProfileFragment
import com.sytenia.util.MyFirebaseMessagingService
import helpers.AppFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The main shell restores the saved profile, opens on the home tab and switches tabs from the bottom navigation. */
@RunWith(AppRunner::class)
class MainShellTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read sees the preferences after the shell has written to them.
     */
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)

    // The system starts the app's content providers before any screen; Robolectric leaves that to the test.
    @Before
    fun startFirebase() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sytenia.firebaseinitprovider")
    }

    /**
     * Tabs live in the child fragment manager of the fragment in main_frame. Its primary
     * navigation fragment is the tab on screen.
     */
    private fun shownTab(main: MainActivity) =
        main.supportFragmentManager.findFragmentById(R.id.main_frame)!!.childFragmentManager.primaryNavigationFragment

    @Test
    fun savedProfileIsRestoredAndTheTabsOpenHomeThenProfile() {
        MyApp.userId = "user-1"
        // The saved profile values the shell should load into AppFlags.user.
        prefs.edit().putString("user_name", "Aki").putInt("user_favorites", 3).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Aki", AppFlags.user.userName)
        assertEquals(3, AppFlags.user.userFavorites)
        // The first launch moves reviewLaunchCounter from 0 to 1.
        assertEquals(1, prefs.getInt("reviewLaunchCounter", 0))
        assertTrue(shownTab(main) is HomeFragment)

        // Selecting draftsPageId on the bottom navigation should show ProfileFragment.
        main.findViewById<BottomNavigationView>(2131362033)!!.selectedItemId = R.id.draftsPageId
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shownTab(main) is ProfileFragment)
    }

    @Test
    fun aPushTappedWhileTheAppIsOpenOpensItsScreen() {
        MyApp.userId = "user-1"
        val shell = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // The message uses data keys with type shop. The service posts a notification, and its
        // content intent is then fed back to the open activity, as a tap would do.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(Bundle().apply {
            putString("notification_title", "Sale"); putString("notification_body", "New sets"); putString("type", "shop")
        }))
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        shell.newIntent(shadowOf(posted.contentIntent).savedIntent)
        shadowOf(Looper.getMainLooper()).idle()
        // generateSequence stops at the first null, so this drains every started activity;
        // ShopListActivity need not be the first.
        val opened = generateSequence { shadowOf(shell.get()).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(ShopListActivity::class.java.name in opened)
    }

    @Test
    fun extrasThatAreNotAPushRestartAtTheSplash() {
        // A url extra without the push fields is not handled as a push.
        val intent = Intent(app, MainActivity::class.java).putExtra("url", "https://open.example/x")
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertEquals(SplashActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The shell finishes itself after sending the user to the splash.
        assertTrue(main.isFinishing)
    }
}
