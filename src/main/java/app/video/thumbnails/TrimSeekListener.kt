/*
 * Connects the trim seek bar to the editor. While the user drags, playback is paused and the
 * thumbnail is shown, and on release the video seeks to the matching position.
 */
package app.video.thumbnails

import android.view.View
import android.widget.SeekBar
import com.sytenia.libs.video.trimmer.view.VideoEditor

class TrimSeekListener(private val editor: VideoEditor) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        VideoEditor.handleSeekProgress(editor, progress, fromUser)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        editor.handler.removeMessages(2)
        editor.binding.videoView.pause()
        editor.binding.thumbnailView.visibility = View.VISIBLE
        editor.notifyPosition(false)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        editor.handler.removeMessages(2)
        editor.binding.videoView.pause()
        editor.binding.thumbnailView.visibility = View.VISIBLE
        val videoDurationMs = editor.duration
        // Progress is treated as thousandths of the duration, so 60,000 ms at progress 250 seeks
        // to 15,000 ms.
        val position = (videoDurationMs * seekBar.progress / 1000L).toInt()
        editor.binding.videoView.seekTo(position)
        editor.notifyPosition(false)
    }
}
