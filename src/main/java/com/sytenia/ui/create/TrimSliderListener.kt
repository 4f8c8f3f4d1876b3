/*
 * Keeps a range slider's trim window at 2000 ms or less and writes the result into the activity's
 * trim fields. It then seeks the video preview. Comparing against the previous values tells which
 * handle moved. The final range is then stored as the new previous values.
 */
package com.sytenia.ui.create

import com.google.android.material.slider.RangeSlider

class TrimSliderListener(private val activity: VideoTrimActivity) {

    fun onRangeChanged(slider: RangeSlider) {
        val values = slider.values
        val newStart = values[0]
        val newEnd = values[1]
        val startChanged = newStart != activity.previousStartMs
        val endChanged = newEnd != activity.previousEndMs

        activity.trimStartMs = newStart
        activity.trimEndMs = newEnd

        // Keep the range at most 2 seconds by moving the handle that was not dragged
        if (activity.trimEndMs - activity.trimStartMs > 2000f) {
            // Example: the end is dragged from 2000 to 5000 while the start stays at 0. The start
            // is then moved to 3000. If the start is dragged to 3500, the end becomes 5500; with a
            // 4500 ms video it is clamped to 4500, and the start to 2500.
            if (startChanged) {
                activity.trimEndMs = activity.trimStartMs + 2000
                if (activity.trimEndMs > activity.videoDurationMs.toFloat()) {
                    activity.trimEndMs = activity.videoDurationMs.toFloat()
                    activity.trimStartMs = activity.videoDurationMs.toFloat() - 2000
                }
            } else {
                activity.trimStartMs = activity.trimEndMs - 2000
                if (activity.trimStartMs < 0) {
                    activity.trimStartMs = 0f
                    activity.trimEndMs = 2000f
                }
            }
            slider.setValues(activity.trimStartMs, activity.trimEndMs)
        }

        activity.updateTimeLabels()

        if (endChanged && !startChanged) {
            // Shows the frame 100 ms before the end, but never before the start. For example,
            // start 1000 and end 1050 seek to 1000.
            val seekPos = maxOf((activity.trimEndMs - 100).toInt(), activity.trimStartMs.toInt())
            activity.videoView.seekTo(seekPos)
        } else {
            activity.seekToStart()
        }

        // The values are saved after clamping, so the next call compares against what the slider
        // actually shows.
        activity.previousStartMs = activity.trimStartMs
        activity.previousEndMs = activity.trimEndMs
    }
}
