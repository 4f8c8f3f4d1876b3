package app.executor

import com.arthenica.ffmpegkit.Statistics
import com.arthenica.ffmpegkit.StatisticsCallback
import trimmer.VideoEditorListener

/**
 * FFmpeg's statistics during a trim export, passed to the trimmer's listener as a percentage of
 * the expected duration (0 to 100).
 */
class ProgressCallback(private val durationMs: Long, private val listener: Any?) : StatisticsCallback {

    override fun apply(statistics: Statistics) {
        val percent = (statistics.time * 100.0 / durationMs).toInt().coerceIn(0, 100)
        (listener as? VideoEditorListener)?.onEditProgress(percent)
    }
}
