/*
 * Lets the user pick a trim window in the video passed as the "video_uri" extra. onCreate binds
 * the views and reads the duration through MediaMetadataRetriever. It then spans the RangeSlider
 * over the whole video, with an initial selection from 0 to the smaller of the duration and 2000
 * ms. Slider changes, playback preparation and the three buttons go to RangeChangeListener,
 * SwitchPreparedListener and VideoTrimClickListener, which get this activity and work through its
 * public fields.
 */
package com.sytenia.ui.create

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.slider.RangeSlider
import com.sytenia.R
import app.video.thumbnails.SwitchPreparedListener
import logging.Logger

class VideoTrimActivity : AppCompatActivity() {

    lateinit var videoView: VideoView
    lateinit var rangeSlider: RangeSlider
    lateinit var startTimeText: TextView
    lateinit var endTimeText: TextView
    lateinit var durationText: TextView
    lateinit var confirmButton: Button
    lateinit var cancelButton: Button
    lateinit var playButton: ImageView

    var videoUri: Uri? = null
    var videoDurationMs: Long = 0
    /**
     * Selection bounds are in milliseconds as Float, the same unit and type as the slider values.
     */
    var trimStartMs: Float = 0f
    var trimEndMs: Float = 2000f // default max 2s
    /**
     * These are set to copies of the initial selection once the slider is configured.
     */
    var previousStartMs = 0f
    var previousEndMs = 2000f
    var isDragging = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_trim)

        // Bind views
        videoView = findViewById(R.id.videoView)
        rangeSlider = findViewById(R.id.rangeSlider)
        startTimeText = findViewById(R.id.tvStartTime)
        endTimeText = findViewById(R.id.tvEndTime)
        durationText = findViewById(R.id.tvDuration)
        confirmButton = findViewById(R.id.btnConfirmTrim)
        cancelButton = findViewById(R.id.btnCancelTrim)
        playButton = findViewById(R.id.btnPlayPause)

        // A missing extra leaves this null, so the whole setup block below is skipped.
        videoUri = intent.getParcelableExtra("video_uri")

        videoView.setOnPreparedListener(SwitchPreparedListener(this, 2))

        videoUri?.let { uri ->
            videoView.setVideoURI(uri)
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(this, uri)
                val duration =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                // Missing duration metadata gives 0, so trimEndMs becomes 0 and the slider keeps
                // its layout range.
                videoDurationMs = duration?.toLong() ?: 0
                // For example, a 5000 ms video gives 2000, and a 1500 ms video gives 1500.
                trimEndMs = minOf(videoDurationMs.toFloat(), 2000f)

                // Setup seekbar / range slider
                if (videoDurationMs > 0) {
                    rangeSlider.valueFrom = 0f
                    rangeSlider.valueTo = videoDurationMs.toFloat()
                    rangeSlider.setValues(trimStartMs, trimEndMs)
                }
                previousStartMs = trimStartMs
                previousEndMs = trimEndMs

                updateTimeLabels()
            } catch (e: Exception) {
                Logger.logSixth()
            } finally {
                // Runs even when setDataSource throws, so the retriever is always freed.
                retriever.release()
            }
        }

        // The listener is added after the initial setValues, so that first programmatic change
        // never reaches it.
        rangeSlider.addOnChangeListener(RangeChangeListener(this))

        // All three buttons share one listener class, told apart by the index passed.
        playButton.setOnClickListener(VideoTrimClickListener(this, 0))
        confirmButton.setOnClickListener(VideoTrimClickListener(this, 1))
        cancelButton.setOnClickListener(VideoTrimClickListener(this, 2))
    }

    fun updateTimeLabels() {
        startTimeText.text = formatTime(trimStartMs)
        endTimeText.text = formatTime(trimEndMs)
        val duration = trimEndMs - trimStartMs
        // For example, start 500 and end 2300 show "Duration: 1.8s (max 2s)".
        durationText.text = "Duration: ${formatTime(duration)} (max 2s)"
    }

    fun formatTime(ms: Float): String {
        // For example, 1500f gives "1.5s"; the default locale sets the decimal separator, so it
        // may be a comma.
        return String.format("%.1fs", ms / 1000)
    }

    fun seekToStart() {
        // VideoView seeks in whole milliseconds, so the fraction is dropped.
        videoView.seekTo(trimStartMs.toInt())
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
