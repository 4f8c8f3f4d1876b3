/*
 * Calls ScreenOnReceiver.onReceive directly with screen-on and screen-off intents. It reads any
 * started service from the application's shadow. The last test wraps the context to see whether a
 * foreground start is requested, while still letting the start reach the shadow.
 */
package com.sytenia.libs.livewallpaper

import android.app.Application
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The screen coming on restarts the video live wallpaper service when it isn't running. */
@RunWith(AppRunner::class)
@Config(application = Application::class) // com.sytenia.MyApp is not yet in the build
class ScreenOnReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun screenOnStartsTheWallpaperService() {
        ScreenOnReceiver().onReceive(app, Intent(Intent.ACTION_SCREEN_ON))
        // nextStartedService takes the recorded start, so each test sees only its own.
        val started = shadowOf(app).nextStartedService
        assertEquals(VideoLiveWallpaperService::class.java.name, started.component!!.className)
    }

    @Test
    fun otherActionsStartNothing() {
        ScreenOnReceiver().onReceive(app, Intent(Intent.ACTION_SCREEN_OFF))
        // Screen off starts no service.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun theServiceIsNotStartedAsAForegroundServiceItNeverPromotes() {
        // VideoLiveWallpaperService never calls startForeground, so a foreground start would get the app killed.
        var foreground = false
        // The wrapper records any foreground start and passes it on, so the start would still
        // reach the application's shadow.
        val context = object : ContextWrapper(app) {
            override fun startForegroundService(service: Intent): ComponentName? {
                foreground = true
                return super.startForegroundService(service)
            }
        }
        ScreenOnReceiver().onReceive(context, Intent(Intent.ACTION_SCREEN_ON))
        assertFalse(foreground)
        // The service is still started, just not through the foreground path.
        assertEquals(VideoLiveWallpaperService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
