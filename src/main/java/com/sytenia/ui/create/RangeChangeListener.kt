package com.sytenia.ui.create

import com.google.android.material.slider.RangeSlider

/**
 * The trim range of VideoTrimActivity: keeps it at most 2 s (the thumb that moved leads, the other
 * follows), stores it, refreshes the labels and shows the new start.
 */
class RangeChangeListener(private val activity: VideoTrimActivity) : RangeSlider.OnChangeListener {

    override fun onValueChange(slider: RangeSlider, value: Float, fromUser: Boolean) {
        val values = slider.values
        var start = values[0]
        var end = values[1]
        if (end - start > MAX_RANGE_MS) {
            if (start != activity.previousStartMs) end = start + MAX_RANGE_MS else start = end - MAX_RANGE_MS
            slider.setValues(start, end)
        }
        activity.trimStartMs = start
        activity.trimEndMs = end
        activity.previousStartMs = start
        activity.previousEndMs = end
        activity.updateTimeLabels()
        activity.seekToStart()
    }

    companion object {
        const val MAX_RANGE_MS = 2000f
    }
}
