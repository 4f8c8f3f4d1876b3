/*
 * Plays a video under a crop frame and lets the user pick a time range to cut out. The range
 * thumbs set minPosition and maxPosition as shares of duration. togglePlayback and notifyPosition
 * keep playback inside that range while message 0 of MessageHandler is queued. The position bar
 * maps 0..1000 to 0..duration in both directions. startExport reads the video's pixel size, scales
 * the crop frame from view pixels to video pixels, and runs TrimExportTask on one background
 * thread shared by all editors.
 */
package com.sytenia.libs.video.trimmer.view

import android.content.Context
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import app.executor.TaskPriority
import app.video.thumbnails.GestureHandler
import app.video.thumbnails.MessageHandler
import app.video.thumbnails.SwitchCompletionListener
import app.video.thumbnails.SwitchPreparedListener
import app.video.thumbnails.TrimExportTask
import app.video.thumbnails.TrimSeekListener
import com.canhub.cropper.CropImageView
import java.io.File
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.Future
import kotlin.jvm.internal.Ref
import trimmer.VideoEditorListener

/**
 * The video trimmer: the video with a crop frame over it, a timeline with two range thumbs and a
 * position bar. startTrim/startExport cut the chosen range and crop with TrimExportTask and report
 * to the listener set by setOnVideoEditedListener.
 */
class VideoEditor @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** The views of the editor, built in code. */
    class Binding(context: Context) {
        val videoContainer = RelativeLayout(context)
        val videoView = VideoView(context)
        val cropView = CropImageView(context)
        val previewImage = ImageView(context)
        val thumbnailView: View = ImageView(context)
        val timeLine = TimeLineView(context)
        val rangeSeekBar = RangeSeekBarView(context)
        val seekBar = SeekBar(context)
        val timeText = TextView(context)
        val controlsLayout = LinearLayout(context)
        val labelText: TextView get() = timeText
    }

    val binding = Binding(context)
    private val messageHandler = MessageHandler(this)
    /**
     * Only a VideoEditorListener gets trim and error calls; any other value is kept but not called
     * here.
     */
    var listener: Any? = null
    var fallbackListener: Any? = null
    /** The crop frame's aspect ratio (width, height); the screen's when null. */
    var callbacks: Pair<Int, Int>? = null
    var priority: TaskPriority = TaskPriority.NORMAL
    /**
     * Video length in ms, as seekTo and format read it; while it is 0, range changes give 0 and
     * the position bar is left alone.
     */
    var duration = 0f
    var minPosition = 0f
    var maxPosition = 0f
    var offset = 0f
    var markerStart = -1
    var markerEnd = -1
    var pendingFlag = false
    var viewWidth = 0
    var viewHeight = 0
    var savedPosition = 0
    var outputSize: Pair<Int, Int>? = null
    private var source: Uri? = null
    private var destination: String? = null
    /** Where the trimmed video goes when the screen names a file for it. */
    var fallbackSourceUri: Uri? = null
    var onVideoEditedListener: Any?
        get() = listener
        set(value) { listener = value }
    var onVideoListener: Any?
        get() = fallbackListener
        set(value) { fallbackListener = value }
    var videoTotalDuration: Int
        get() = markerEnd
        set(value) { markerEnd = value }
    var mode: Int
        get() = savedPosition
        set(value) { savedPosition = value }

    init {
        // Children added later are drawn above earlier ones, so the crop frame lies over the video
        // and the hidden preview image lies over both.
        binding.videoContainer.addView(binding.videoView, RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply { addRule(RelativeLayout.CENTER_IN_PARENT) })
        binding.videoContainer.addView(binding.cropView, RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply { addRule(RelativeLayout.CENTER_IN_PARENT) })
        binding.videoContainer.addView(binding.previewImage, RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        binding.previewImage.visibility = View.GONE
        binding.controlsLayout.orientation = LinearLayout.VERTICAL
        binding.controlsLayout.setBackgroundColor(Color.BLACK)
        val strip = FrameLayout(context)
        strip.addView(binding.timeLine, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        strip.addView(binding.rangeSeekBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The thumbnail strip is 56 dp tall, with the range thumbs laid over the frames.
        binding.controlsLayout.addView(strip, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (56 * resources.displayMetrics.density).toInt()))
        binding.controlsLayout.addView(binding.seekBar, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        binding.controlsLayout.addView(binding.timeText, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        binding.timeText.setTextColor(Color.WHITE)
        addView(binding.videoContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(binding.controlsLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        // The bar counts per mille of duration: progress 500 of a 60000 ms video is 30000 ms.
        binding.seekBar.max = 1000
        binding.seekBar.setOnSeekBarChangeListener(TrimSeekListener(this))
        // start and end arrive as percentages. With duration 60000, start 25 and end 75 give
        // minPosition 15000 and maxPosition 45000, and the video jumps to 15000.
        binding.rangeSeekBar.onRangeChanged = { start, end ->
            minPosition = duration * start / 100f
            maxPosition = duration * end / 100f
            binding.videoView.seekTo(minPosition.toInt())
            updateDurationLabel()
        }
        val gestures = GestureDetector(context, GestureHandler(this, 0))
        // Returning false lets the container's own touch handling run after the detector has seen
        // the event.
        binding.videoContainer.setOnTouchListener { _, event -> gestures.onTouchEvent(event); false }
    }

    /**
     * Callers of getHandler get this editor's MessageHandler rather than the handler of the window
     * the view is attached to.
     */
    override fun getHandler(): MessageHandler = messageHandler

    @JvmName("setOnVideoEditedListenerTo")
    fun setOnVideoEditedListener(listener: Any?) {
        this.listener = listener
    }

    @JvmName("setOnVideoListenerTo")
    fun setOnVideoListener(listener: Any?) {
        fallbackListener = listener
    }

    fun setDestination(path: String) {
        destination = path
    }

    fun setVideoSource(uri: Uri) {
        source = uri
        pendingFlag = false
        // The listeners are set before setVideoURI so that the new source's prepared and
        // completion events reach them; the timeline then loads frames for the same URI.
        binding.videoView.setOnPreparedListener(SwitchPreparedListener(this, 0))
        binding.videoView.setOnCompletionListener(SwitchCompletionListener(this, 0))
        binding.videoView.setVideoURI(uri)
        binding.timeLine.videoUri = uri
    }

    fun togglePlayback() {
        val video = binding.videoView
        if (video.isPlaying) {
            video.pause()
            messageHandler.removeMessages(0)
        } else {
            binding.thumbnailView.visibility = View.GONE
            // Playback restarts at minPosition when the position lies before the range or at or
            // past its end, for example at 45000 with the range 15000..45000.
            if (video.currentPosition < minPosition || video.currentPosition >= maxPosition) video.seekTo(minPosition.toInt())
            video.start()
            messageHandler.sendEmptyMessage(0)
        }
        notifyPosition(video.isPlaying)
    }

    /** Moves the position bar to the video's position; playback stops at the end of the range. */
    fun notifyPosition(playing: Boolean) {
        val video = binding.videoView
        val position = video.currentPosition
        // A maxPosition of 0 means no range is set yet, so playback is not stopped at once. At the
        // end of the range the video pauses, rewinds to minPosition, and message 0 is dropped.
        if (playing && maxPosition > 0f && position >= maxPosition) {
            video.pause()
            video.seekTo(minPosition.toInt())
            messageHandler.removeMessages(0)
        }
        // Skipped while duration is 0, so the bar is never set from a division by zero.
        if (duration > 0f) binding.seekBar.progress = (position * 1000f / duration).toInt()
    }

    fun updateDurationLabel() {
        binding.timeText.text = "${format(minPosition)} - ${format(maxPosition)}"
    }

    fun startTrim() {
        binding.videoView.pause()
        (listener as? VideoEditorListener)?.let {
            // The listener hears of the start before the export runs; startExport reports failures
            // to it through onError.
            it.onTrimStarted()
            it.loadEditorSource()
        }
        startExport()
    }

    /** Cuts [minPosition, maxPosition] and the crop frame out of the video in the background. */
    fun startExport() {
        // The source's path is read as a file path; without a source nothing happens and the
        // listener is not told.
        val input = source?.path ?: return
        val retriever = MediaMetadataRetriever()
        // Width and height come from the file's metadata, and are 0 when missing or not a number.
        // Any exception reports onError and ends the export, and the finally block still releases
        // the retriever.
        val (videoWidth, videoHeight) = try {
            retriever.setDataSource(input)
            Pair(
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0,
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
            )
        } catch (e: Exception) {
            (listener as? VideoEditorListener)?.onError("Failed")
            return
        } finally {
            retriever.release()
        }
        val rect = binding.cropView.cropRect
        // Crop rect coordinates are in view pixels, and the scale maps them to video pixels. For
        // example, a 1920 px wide video in a 960 px wide view gives scaleX 2, so a rect left of
        // 100 becomes cropX 200. A view size of 0 keeps the scale at 1.
        val scaleX = if (viewWidth > 0) videoWidth.toFloat() / viewWidth else 1f
        val scaleY = if (viewHeight > 0) videoHeight.toFloat() / viewHeight else 1f
        val cropX = Ref.IntRef().apply { element = ((rect?.left ?: 0) * scaleX).toInt() }
        val cropY = Ref.IntRef().apply { element = ((rect?.top ?: 0) * scaleY).toInt() }
        // Width and height are rounded down to an even number and kept at 2 or more, so 301
        // becomes 300; without a crop rect the whole video size is used.
        val cropWidth = Ref.IntRef().apply { element = (rect?.width()?.times(scaleX)?.toInt() ?: videoWidth).coerceAtLeast(2) / 2 * 2 }
        val cropHeight = Ref.IntRef().apply { element = (rect?.height()?.times(scaleY)?.toInt() ?: videoHeight).coerceAtLeast(2) / 2 * 2 }
        // Output goes to destination, or to the cache folder when none was set; mkdirs creates the
        // folder if it is missing.
        val folder = File(destination ?: context.cacheDir.path).apply { mkdirs() }
        // A file: fallbackSourceUri is written to directly; any other scheme, or none, gives a new
        // timestamped file in the folder.
        val output = fallbackSourceUri?.takeIf { it.scheme == "file" }?.path?.let { File(it) }
            ?: File(folder, "trimmed_${System.currentTimeMillis()}.mp4")
        val task = TrimExportTask(
            this, cropX, cropY, cropWidth, cropHeight,
            ((maxPosition - minPosition) * 1000.0), false, duration.toLong(),
            input, output.absolutePath, Uri.fromFile(output)
        )
        // The executor has one thread, so exports queue behind each other; running holds only the
        // last one submitted.
        running = exportExecutor.submit { task.execute() }
    }

    private fun format(ms: Float): String {
        // Converts ms to mm:ss, so 75500 gives 01:15; minutes past 99 print as more digits.
        val total = (ms / 1000f).toInt()
        return String.format(Locale.US, "%02d:%02d", total / 60, total % 60)
    }

    companion object {
        const val DEFAULT_VALUE = 0
        private val exportExecutor = Executors.newSingleThreadExecutor()
        private var running: Future<*>? = null

        /** Stops an export that is still running. */
        @JvmStatic
        fun cancelBackgroundTasks() {
            running?.cancel(true)
            running = null
        }

        /** A drag of the position bar seeks the video. */
        @JvmStatic
        fun handleSeekProgress(editor: VideoEditor, progress: Int, fromUser: Boolean) {
            // Only user drags seek; the progress that notifyPosition sets in code arrives with
            // fromUser false and is ignored here.
            if (!fromUser) return
            editor.binding.videoView.seekTo((editor.duration * progress / 1000f).toInt())
        }
    }
}
