/*
 * Plays filesDir/recorded_video.webm in a dialog, looping at double speed. onCreate builds an
 * ExoPlayer, attaches it to a PlayerView, prepares it and sets repeat and speed, then shows the
 * view in an AlertDialog. Dismissing the dialog releases the player, and onDestroy dismisses the
 * dialog, so the player is released along with the activity. The positive button hands the player
 * to DialogClickHandler.
 */
package com.sytenia.ui.detail

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import androidx.media3.ui.PlayerView
import androidx.media3.exoplayer.ExoPlayer
import app.detail.handlers.DialogClickHandler
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import app.ui.WidgetUtils
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import java.io.File

class VideoCheckActivity : BaseActivityForEdgeToEdge() {

    private var videoDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        val video = File(filesDir, "recorded_video.webm")
        
        val playerView = PlayerView(this, null)
        val player = ExoPlayer.Builder(this).build()
        playerView.player = player

        val mediaItem = MediaItem.fromUri(Uri.fromFile(video))
        player.setMediaItem(mediaItem)

        player.prepare()
        player.setPlayWhenReady(true)
        // 2 is Media3's REPEAT_MODE_ALL, so the single item replays without end.
        player.setRepeatMode(2)

        // Double the playback speed and keep the current pitch
        val parameters = PlaybackParameters(2f, player.playbackParameters.pitch)
        player.setPlaybackParameters(parameters)
        
        videoDialog = AlertDialog.Builder(this)
            .setView(playerView)
            .setOnDismissListener { player.release() }
            .setPositiveButton(
                WidgetUtils.getAppString(R.string.continue_text),
                DialogClickHandler(player, 0)
            )
            .show()
    }

    override fun onDestroy() {
        // Dismissing runs the dismiss listener, which releases the player.
        videoDialog?.dismiss()
        videoDialog = null
        super.onDestroy()
    }

    companion object {

        private val defaultValue5 = 0

    }

}
