package com.sytenia.widget.music

import android.appwidget.AppWidgetManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.media.MediaMetadata
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.media.AudioManager
import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import com.sytenia.R
import com.sytenia.widget.WidgetSmall
import music.MusicPlaybackState
import music.MusicSessionCallback
import music.MusicSessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.sytenia.start.AppRunner
import com.sytenia.start.ManifestReceivers
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The widget's music buttons reach the player; with no session, play/pause goes out as a media key;
 * a track change the session manager broadcasts redraws the placed music widget.
 */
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

    @Test
    fun aTrackChangeRedrawsThePlacedMusicWidget() {
        // A VIP user's small music widget (music styles are premium), drawn while "Song A" plays.
        val prefs = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
        val manager = AppWidgetManager.getInstance(app)
        prefs.edit().putBoolean("isVip", true).commit()
        MusicSessionManager.currentTrack = MusicPlaybackState(true, "Song A", "Artist B", "", null, 0L, 180_000L, "com.example.player", System.currentTimeMillis())
        try {
            val id = shadowOf(manager).createWidget(WidgetSmall::class.java, R.layout.single_small_widget)
            prefs.edit().putInt("small_widgetId_$id", 16).putString("widget_small_16", """{"designStyle":"small_music"}""").commit()
            WidgetSmall().onUpdate(app, manager, intArrayOf(id))
            shadowOf(Looper.getMainLooper()).idle()
            val title = { shadowOf(manager).getViewFor(id).findViewById<TextView>(R.id.musicTitle)!!.text.toString() }
            assertEquals("Song A", title())
            // The listener service hands the manager its context; the player moves on to "Song C".
            Robolectric.buildService(MusicNotificationListenerService::class.java).create()
            val previous = MusicSessionManager.currentTrack
            val sent = shadowOf(app).broadcastIntents.size
            MusicSessionManager.updateTrackState("Song C", "Artist D", "", 200_000L, null, "com.example.player", previous, "test")
            MusicSessionManager.dispatchStateChange(previous, MusicSessionManager.currentTrack, "test")
            shadowOf(app).broadcastIntents.drop(sent).forEach { ManifestReceivers.deliver(app, it) }
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("Song C", title())
        } finally {
            prefs.edit().remove("isVip").commit()
            MusicSessionManager.currentTrack = MusicPlaybackState(false, "", "", "", null, 0L, 0L, "", System.currentTimeMillis())
        }
    }

    @Test
    fun artOfAnEarlierTrackLoadingLateStaysOffTheNextTrack() {
        // The player names "Song A"'s art by URI; "Song C" follows, its art embedded, before that art has loaded.
        Robolectric.setupContentProvider(PlayerArtStandIn::class.java, "com.example.player.art")
        val service = Robolectric.buildService(MusicNotificationListenerService::class.java).create().get()
        val callback = MusicSessionCallback(service)
        val songCArt = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        try {
            callback.onMetadataChanged(MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song A")
                .putString(MediaMetadata.METADATA_KEY_ART_URI, "content://com.example.player.art/a.png").build())
            callback.onMetadataChanged(MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song C")
                .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, songCArt).build())
            val until = System.currentTimeMillis() + 2_000
            while (System.currentTimeMillis() < until) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
            assertEquals("Song C", MusicSessionManager.currentTrack.title)
            assertEquals(8, MusicSessionManager.currentTrack.albumArt?.width)
        } finally {
            MusicSessionManager.currentTrack = MusicPlaybackState(false, "", "", "", null, 0L, 0L, "", System.currentTimeMillis())
        }
    }
}

/** A player's art provider: every URI opens one 40 x 40 PNG. */
class PlayerArtStandIn : ContentProvider() {
    override fun onCreate() = true
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val png = File.createTempFile("art", ".png").apply {
            outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return ParcelFileDescriptor.open(png, ParcelFileDescriptor.MODE_READ_ONLY)
    }
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? = null
    override fun getType(uri: Uri): String? = "image/png"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
