package com.sytenia.widget.music

import android.content.Intent
import android.media.AudioManager
import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 21: the widget's music buttons reach the player; with no session, play/pause goes out as a media key. */
@RunWith(AppRunner::class)
class MusicControlReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val audio get() = shadowOf(app.getSystemService(AudioManager::class.java))

    @Test
    fun togglePlayPauseWithoutASessionSendsThePlayPauseKey() {
        MusicControlReceiver().onReceive(app, Intent("com.sytenia.ACTION_TOGGLE_PLAY_PAUSE"))
        val keys = audio.dispatchedMediaKeyEvents
        assertEquals(listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP), keys.map { it.action })
        assertTrue(keys.all { it.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE })
    }

    @Test
    fun skipWithoutASessionSendsNothing() {
        MusicControlReceiver().onReceive(app, Intent("com.sytenia.ACTION_SKIP_TO_NEXT"))
        assertTrue(audio.dispatchedMediaKeyEvents.isEmpty())
    }
}
