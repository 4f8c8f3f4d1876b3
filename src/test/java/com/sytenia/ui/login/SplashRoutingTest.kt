/*
 * Checks that the application's onCreate loads the saved user id and forced country code from the
 * "widgetclubapp" prefs, and that the splash picks its next screen from that state. splashNext
 * builds the splash, calls openNextScreen directly and returns the class name of the activity it
 * started, or null if it started none.
 */
package com.sytenia.ui.login

import android.content.Context
import com.sytenia.MainActivity
import com.sytenia.MyApp
import com.sytenia.ui.walkthrough.WalkthroughCustomizeSnapActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The process start reads the saved user, and the splash routes by it and by walkthroughEnd. */
@RunWith(AppRunner::class)
class SplashRoutingTest {
    private val app = RuntimeEnvironment.getApplication() as MyApp
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)

    private fun splashNext(): Pair<SplashActivity, String?> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.openNextScreen()
        return splash to shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun startReadsTheSavedUserAndTheSplashOpensTheWalkthroughFirst() {
        // commit() writes synchronously, so both values are stored before onCreate reads them.
        prefs.edit().putString("uid", "user-1").putString("forceCountryCode", "jp").commit()
        // onCreate is called again by hand so that it runs after the prefs were seeded.
        app.onCreate()
        assertEquals("user-1", MyApp.userId)
        assertEquals("jp", MyApp.countryCode)
        // With no walkthroughEnd flag stored, a user with an id is sent to the walkthrough instead
        // of the main screen.
        assertEquals(WalkthroughCustomizeSnapActivity::class.java.name, splashNext().second)
    }

    @Test
    fun finishedWalkthroughGoesToTheMainScreen() {
        // The user id is set directly on the companion rather than loaded through onCreate; with
        // walkthroughEnd set to true, the splash opens MainActivity.
        MyApp.userId = "user-1"
        prefs.edit().putBoolean("walkthroughEnd", true).commit()
        assertEquals(MainActivity::class.java.name, splashNext().second)
    }
}
