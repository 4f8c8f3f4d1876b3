/*
 * Builds one ffmpeg command that cuts the editor's selected range, crops it to the given rectangle
 * and re-encodes it with libx264. It then runs the command synchronously through FFmpegKit and
 * reports the outcome to the editor's listener. The crop values are read from their Ref holders
 * only when execute runs. The bitrate comes from the range length and the editor's priority, and
 * progress goes to the statistics callback registered just before the run.
 */
package app.video.thumbnails

import android.net.Uri
import app.executor.ProgressCallback
import app.executor.TaskPriority
import app.format.TimeUtil
import logging.Logger
import trimmer.VideoEditorListener
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.ReturnCode
import com.sytenia.libs.video.trimmer.view.VideoEditor
import kotlin.jvm.internal.Ref

class TrimExportTask(
    private val editor: VideoEditor,
    private val cropX: Ref.IntRef,
    private val cropY: Ref.IntRef,
    private val cropWidth: Ref.IntRef,
    private val cropHeight: Ref.IntRef,
    private val rangeMicros: Double,
    private val variableFrameRate: Boolean,
    private val videoDurationMs: Long,
    private val inputPath: String,
    private val outputPath: String,
    private val outputUri: Uri
) {

    fun execute() {
        val context = editor.context

        val xPosition = cropX.element
        val yPosition = cropY.element
        val width = cropWidth.element
        val height = cropHeight.element

        val rangeInSeconds = rangeMicros / 1_000_000.0

        // clips under a second get 1 Mbit/s, longer ones scale with their length by priority
        var estimatedBitrate = 1.0
        // For example, a 10 s range at NORMAL priority gives 10 × 0.3 = 3.0, written as -b:v 3.0M,
        // while a 0.5 s range keeps 1.0.
        if (!(rangeInSeconds < 1.0)) {
            estimatedBitrate = rangeInSeconds * when (editor.priority) {
                TaskPriority.HIGH -> 0.4
                TaskPriority.NORMAL -> 0.3
                TaskPriority.MEDIUM -> 0.2
                TaskPriority.LOW -> 1.0
            }
        }

        val startText = TimeUtil.formatTimestamp(editor.minPosition)
        val stopText = TimeUtil.formatTimestamp(editor.maxPosition)
        val callback = editor.listener

        // Placing -ss and -to after the input makes ffmpeg seek by decoding, so the cut lands on
        // the requested timestamps. Paths are quoted so that spaces do not split them into
        // separate arguments.
        val query = StringBuilder()
            .append("-y -i ")
            .append('"')
            .append(inputPath)
            .append("\" -ss ")
            .append(startText)
            .append(" -to ")
            .append(stopText)

        val cropFilter = StringBuilder()
            .append(" -filter:v ")
            .append('"')
            .append("crop=")
            .append(xPosition)
            .append(":")
            .append(yPosition)
            .append(":")
            .append(width)
            .append(":")
            .append(height)
            .append('"')

        query.append(cropFilter)

        if (variableFrameRate) {
            query.append(" -fps_mode:v vfr")
        }

        val codecOptions = StringBuilder()
            .append(" -vcodec libx264 -b:v ")
            .append(estimatedBitrate)
            .append("M -preset ultrafast -pix_fmt yuv420p ")
            .append('"')
            .append(outputPath)
            .append('"')

        query.append(codecOptions)

        // The range in milliseconds (5,500,000 µs becomes 5500) is handed to the progress callback
        // together with the listener.
        val durationMs = (rangeMicros / 1_000.0).toLong()

        FFmpegKitConfig.enableStatisticsCallback(ProgressCallback(durationMs, callback))

        Logger.w(arrayOf<Any>())
        Logger.w()
        Logger.w()
        Logger.w()

        // FFmpegKit.execute blocks until ffmpeg exits, so the listener is called on this thread
        // once encoding has ended.
        val session = FFmpegKit.execute(query.toString())
        // Success reports outputUri rather than outputPath. Cancellation and any other return code
        // report an error string, and a null listener receives nothing.
        if (ReturnCode.isSuccess(session.getReturnCode())) {
            if (callback != null) {
                (callback as VideoEditorListener).onVideoSelected(outputUri)
            }
            Logger.w()
        } else if (ReturnCode.isCancel(session.getReturnCode())) {
            if (callback != null) {
                (callback as VideoEditorListener).onError("CANCEL")
            }
            Logger.w()
        } else {
            if (callback != null) {
                (callback as VideoEditorListener).onError("Failed")
            }
            Logger.w()
        }
    }
}
