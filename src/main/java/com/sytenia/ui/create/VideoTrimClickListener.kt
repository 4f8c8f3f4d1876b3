/*
 * Handles three buttons of VideoTrimActivity, chosen by mode: 0 toggles playback, 1 returns the
 * trim selection to the caller, and any other value cancels. Playback state lives in the
 * activity's isDragging flag, which is read and flipped here.
 */
package com.sytenia.ui.create

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import runnables.PlaybackRunnable

class VideoTrimClickListener(
    private val activity: VideoTrimActivity,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                if (activity.isDragging) {
                    activity.isDragging = false
                    activity.playButton.setImageResource(2131231287)
                    activity.videoView.pause()
                } else {
                    activity.isDragging = true
                    activity.playButton.setImageResource(2131231286)
                    // Each start replays from seekToStart, then PlaybackRunnable is posted on the
                    // main looper after 50 ms, with the same handler passed to it.
                    activity.seekToStart()
                    activity.videoView.start()

                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed(PlaybackRunnable(activity, false, handler, 23), 50L)
                }
            }
            1 -> {
                val resultIntent = Intent()
                resultIntent.putExtra("video_uri", activity.videoUri)
                resultIntent.putExtra("start_time", activity.trimStartMs)
                resultIntent.putExtra("end_time", activity.trimEndMs)
                // -1 is Activity.RESULT_OK, which delivers the Uri and the trim bounds in
                // milliseconds under these three keys.
                activity.setResult(-1, resultIntent)
                activity.finish()
            }
            else -> {
                // 0 is Activity.RESULT_CANCELED, returned with no data.
                activity.setResult(0)
                activity.finish()
            }
        }
    }
}
