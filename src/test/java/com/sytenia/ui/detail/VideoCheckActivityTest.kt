/*
 * Chains three screens, each built from the intent the one before it started:
 * ProcessingCompleteActivity, CameraShootingActivity and VideoCheckActivity. The system capture
 * result is fed back by hand with receiveResult, standing in for the camera app. The check screen
 * shows its player inside an AlertDialog, and findPlayerView walks that dialog's view tree to
 * reach the player and inspect its media item, speed and repeat mode.
 */
package com.sytenia.ui.detail

import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import com.sytenia.ui.create.CameraShootingActivity
import com.sytenia.ui.create.ProcessingCompleteActivity
import org.junit.Assert.assertArrayEquals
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

/** The camera records a video through the system's capture and opens the video check, which plays it looping at double speed until "continue" closes it. */
@RunWith(AppRunner::class)
class VideoCheckActivityTest {
    /**
     * The application context supplies the cache and files directories used for the input and
     * output files.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun recordedVideoPlaysUntilContinue() {
        // The processing-complete screen's complete button opens the camera, which records through the system's video capture.
        val image = File(app.cacheDir, "processed.png").apply { outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) } }
        // The processed_image_path extra points at a real 8x8 PNG written just above, so the
        // screen has an image to load.
        val complete = Robolectric.buildActivity(ProcessingCompleteActivity::class.java, Intent(app, ProcessingCompleteActivity::class.java).putExtra("processed_image_path", image.path)).setup().get()
        complete.binding.btnComplete.performClick()
        val camera = Robolectric.buildActivity(CameraShootingActivity::class.java, shadowOf(complete).nextStartedActivity).setup().get()
        // The camera launches the capture for a result; that same intent is passed back to
        // receiveResult so the result matches the request.
        val capture = shadowOf(camera).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.action)
        // 64 bytes of a fixed value, compared byte for byte below to prove the capture was copied
        // unchanged.
        val recorded = File(app.cacheDir, "capture.webm").apply { writeBytes(ByteArray(64) { 7 }) }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, Intent().setData(Uri.fromFile(recorded)))
        // The camera is expected to copy the capture into filesDir under this name.
        val video = File(app.filesDir, "recorded_video.webm")
        assertArrayEquals(recorded.readBytes(), video.readBytes())
        val check = shadowOf(camera).nextStartedActivity
        assertEquals(VideoCheckActivity::class.java.name, check.component?.className)

        // Building the check screen shows its dialog, which ShadowDialog then hands back as the
        // latest dialog.
        Robolectric.buildActivity(VideoCheckActivity::class.java, check).setup()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val player = findPlayerView(dialog.window!!.decorView)!!.player!!
        // The player has to point at the copy in filesDir, not at the capture in the cache.
        assertEquals(Uri.fromFile(video), player.currentMediaItem?.localConfiguration?.uri)
        assertEquals(2f, player.playbackParameters.speed)
        assertEquals(Player.REPEAT_MODE_ALL, player.repeatMode)

        // The positive button is the continue action; the idle call lets the dismissal run before
        // isShowing is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }

    /**
     * Depth-first search that returns the first PlayerView found, or null when the tree holds
     * none.
     */
    private fun findPlayerView(v: android.view.View): PlayerView? = when (v) {
        is PlayerView -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findPlayerView(v.getChildAt(it)) }
        else -> null
    }
}
