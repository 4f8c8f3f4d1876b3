package runnables

import android.os.Handler
import com.sytenia.ui.create.VideoTrimActivity

/**
 * Watches the trim preview while it plays (VideoTrimActivity.isDragging): at the trim end it
 * pauses, shows the play icon and goes back to the start; otherwise it checks again in 50 ms.
 */
class PlaybackRunnable(
    private val activity: VideoTrimActivity,
    private val flag: Boolean,
    private val handler: Handler,
    private val kind: Int
) : Runnable {

    override fun run() {
        if (!activity.isDragging) return
        if (activity.videoView.currentPosition >= activity.trimEndMs) {
            activity.videoView.pause()
            activity.isDragging = false
            activity.playButton.setImageResource(2131231287)
            activity.seekToStart()
        } else {
            handler.postDelayed(this, 50L)
        }
    }
}
