package com.sytenia.ui.detail

import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Job 33: the video check screen plays the recorded video looping at double speed until "continue" closes it. */
@RunWith(AppRunner::class)
class VideoCheckActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun recordedVideoPlaysUntilContinue() {
        val video = File(app.filesDir, "recorded_video.webm").apply { writeBytes(ByteArray(64)) }
        Robolectric.buildActivity(VideoCheckActivity::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val player = findPlayerView(dialog.window!!.decorView)!!.player!!
        assertEquals(Uri.fromFile(video), player.currentMediaItem?.localConfiguration?.uri)
        assertEquals(2f, player.playbackParameters.speed)
        assertEquals(Player.REPEAT_MODE_ALL, player.repeatMode)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }

    private fun findPlayerView(v: android.view.View): PlayerView? = when (v) {
        is PlayerView -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findPlayerView(v.getChildAt(it)) }
        else -> null
    }
}
