package com.sytenia.ui.create

import android.view.Gravity
import android.widget.FrameLayout

class VideoViewAspectRunnable(private val frame: FrameLayout, private val videoRatio: Float, private val activity: VideoTrimActivity) : Runnable {
    override fun run() {
        // Needs a measured frame. A frame with zero width or height yields a 0x0 video view.
        var maxW = frame.width
        var maxH = frame.height
        
        // CALCULATE FITTING
        val containerW = maxW.toFloat()
        val containerH = maxH.toFloat()
        val desiredW: Int
        val desiredH: Int
        
        // Compares aspect ratios; e.g. a 1080x1920 frame (0.5625) with a 16:9 video fits width:
        // 1080x607.
        if (videoRatio > containerW / containerH) {
            // Video is wider than container -> Fit Width
            desiredW = maxW
            desiredH = (containerW / videoRatio).toInt()
        } else {
            // Video is taller than container -> Fit Height
            desiredH = maxH
            // e.g. a 1000x500 frame (2.0) with a square video fits height: 500x500.
            desiredW = (containerH * videoRatio).toInt()
        }
        
        val params = FrameLayout.LayoutParams(desiredW, desiredH, Gravity.CENTER)
        activity.videoView.layoutParams = params

        // Apply the new size
        activity.videoView.requestLayout()
    }
}
