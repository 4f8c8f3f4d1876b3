/*
 * On playback completion, kind 0 seeks the editor's VideoView back to minPosition, so a finished
 * preview waits at the trim start. Every other kind hands target and player to a helper instead.
 */
package app.video.thumbnails

import android.media.MediaPlayer
import android.widget.VideoView
import com.inmobi.media.fn
import com.sytenia.libs.video.trimmer.view.VideoEditor

class SwitchCompletionListener(val target: Any, val kind: Int) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer) {
        when (kind) {
            0 -> {
                val editor = target as VideoEditor
                (editor.binding.videoView as VideoView).seekTo(editor.minPosition.toInt())
                Unit
            }

            else -> fn.a(target as fn, player)
        }
    }
}
