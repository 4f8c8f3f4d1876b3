/*
 * Sends a video the user picked to the live-photo editor, choosing the route by its byte size and
 * duration. Size comes from the provider's _size column or the file descriptor's stat size, and
 * duration comes from MediaMetadataRetriever. Short, small clips open directly, larger ones are
 * first re-encoded by FFmpeg into a cache file, and the rest get an alert. The optimize path shows
 * a timed dialog and encodes asynchronously. It then either opens the editor with the optimized
 * file and the original Uri, or calls handleFailure, which deletes the output, clears the shared
 * MessageDialogHelper dialog and timer, and alerts.
 */
package com.sytenia.model

import G8.OptimizeStatisticsCallback
import app.logging2.CodecCallbacks
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.widget.Toast
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback
import com.arthenica.ffmpegkit.ReturnCode
import com.sytenia.MyApp
import com.sytenia.R
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import app.ui.WidgetUtils as ResourceUtils
import app.widget4.WidgetHelper
import app.ui.WidgetUtils
import app.strings.MessageDialogHelper
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class VideoPickerModel(private val context: Context) {
    lateinit var startForResult: ActivityResultLauncher<in Intent>

    /**
     * videoUri2 is null on the direct path and holds the original picked Uri when videoUri is the
     * optimized cache copy.
     */
    fun openVideoEditor(videoUri: Uri, videoUri2: Uri?) {
        WidgetHelper.startCreateLivePhoto(videoUri, videoUri2, context)
    }

    /** A tap in the DIY grid: the "create" tile picks a video, any other item opens the DIY editor. */
    fun onItemSelected(item: Any?) {
        // An item that is not a LightDIYEntity, including null, is ignored.
        val entity = item as? com.sytenia.entity.LightDIYEntity ?: return
        if (entity.itemId == "create") app.widget4.NavigationHelper.pickVideo(context, this) else WidgetHelper.startDiyWebView(context, entity)
    }

    fun onVideoPicked(result: ActivityResult?) {
        CodecCallbacks.relayFourth()
        // -1 is Activity.RESULT_OK, so a null or cancelled result returns without any message.
        if (result != null && result.resultCode == -1) {
            val data = result.data
            if (data != null) {
                val videoUri = data.data
                if (videoUri != null) {
                    // Size from the content provider, falling back to the file descriptor's size.
                    val videoSizeBytes = runCatching {
                        context.contentResolver.query(videoUri, null, null, null, null)?.use { cursor ->
                            val sizeIndex = cursor.getColumnIndex("_size")
                            if (sizeIndex != -1 && cursor.moveToFirst() && !cursor.isNull(sizeIndex)) {
                                cursor.getLong(sizeIndex)
                            } else {
                                UNKNOWN_CONTENT_SIZE
                            }
                        } ?: UNKNOWN_CONTENT_SIZE
                    }.getOrDefault(UNKNOWN_CONTENT_SIZE).let { size ->
                        if (size > 0L) size else {
                            // Reached when the query gave no positive size, for example when the
                            // _size column is missing or the query threw; the size stays -1 when
                            // neither source knows it.
                            runCatching {
                                context.contentResolver.openFileDescriptor(videoUri, "r")?.use { pfd ->
                                    val statSize = pfd.statSize
                                    if (statSize > 0L) statSize else UNKNOWN_CONTENT_SIZE
                                } ?: UNKNOWN_CONTENT_SIZE
                            }.getOrDefault(UNKNOWN_CONTENT_SIZE)
                        }
                    }
                    val mmr = MediaMetadataRetriever()
                    var durationMillis: Long = 0L
                    try {
                        // If no descriptor is returned, the block is skipped and duration stays 0,
                        // which ends in the error toast below.
                        context.contentResolver.openFileDescriptor(videoUri, "r")?.use { pfd ->
                            mmr.setDataSource(pfd.fileDescriptor)
                            val durationStr = mmr.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_DURATION
                            )
                            // A non-numeric value makes toLong throw, and the catch turns that
                            // into duration 0.
                            durationMillis = durationStr?.toLong() ?: 0L
                        }
                    } catch (e: Exception) {
                        CodecCallbacks.relaySixth()
                        durationMillis = 0L
                    } finally {
                        runCatching { mmr.release() }
                    }
                    if (durationMillis <= 0L) {
                        Toast.makeText(context, ResourceUtils.getAppString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                        CodecCallbacks.relayFourth()
                        return
                    }
                    // Example: 40 MB at 20 s opens directly, while 40 MB at 45 s falls through to
                    // optimization. An unknown size of -1 fails both ranges and reaches the alert
                    // branch.
                    if (videoSizeBytes in 1L..DIRECT_MAX_BYTES && durationMillis <= DIRECT_MAX_DURATION_MS) {
                        openVideoEditor(videoUri, null)
                        CodecCallbacks.relayFourth()
                        return
                    }
                    // Example: 120 MB at 4 minutes is optimized, while 400 MB or 6 minutes goes to
                    // the alert.
                    if (videoSizeBytes in 1L..OPTIMIZE_MAX_BYTES && durationMillis <= OPTIMIZE_MAX_DURATION_MS) {
                        optimizeLargeVideo(videoUri, durationMillis)
                        CodecCallbacks.relayFourth()
                        return
                    }
                    // When context is not an Activity, no alert is shown and the pick ends
                    // silently.
                    val activity = context as? Activity
                    if (activity != null) {
                        WidgetUtils.showAlert(
                            activity,
                            if (MyApp.isJapanese) "5分以内の動画のみ利用できます。大きい動画は軽量化して読み込みます。"
                            else "Only videos up to 5 minutes are supported. Large videos will be optimized before editing.",
                            null,
                            4
                        )
                    }
                    CodecCallbacks.relayFourth()
                    return
                }
            }
            // Reached when the result was OK but carried no Intent or no Uri.
            Toast.makeText(context, ResourceUtils.getAppString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
            CodecCallbacks.relayFourth()
        }
    }

    private fun optimizeLargeVideo(videoUri: Uri, durationMillis: Long) {
        // This path needs an Activity for its cache directory and alerts; without one it does
        // nothing.
        val activity = context as? Activity ?: return

        // Deletes outputs left by earlier optimizations, ignoring any delete that fails.
        activity.cacheDir
            .listFiles { file -> file.name.startsWith("optimized_livephoto_") }
            ?.forEach { file ->
                runCatching { file.delete() }
            }

        val optimizedFile = File(activity.cacheDir, "optimized_livephoto_${System.currentTimeMillis()}.mp4")
        val inputPath = try {
            // Turns the content Uri into an input parameter FFmpeg can read; if that throws, the
            // run is abandoned through handleFailure.
            FFmpegKitConfig.getSafParameterForRead(context, videoUri)
        } catch (e: Exception) {
            CodecCallbacks.relaySixth()
            handleFailure(activity, optimizedFile)
            return
        }

        // Keeps only the first video stream and drops audio. It fits the video inside 720x1280
        // with even sides at 30 fps and encodes H.264 at about 1 Mbit/s, capped at 1.2. -y
        // overwrites the output.
        val command = arrayOf(
            "-y",
            "-i",
            inputPath,
            "-map",
            "0:v:0",
            "-vf",
            "scale=720:1280:force_original_aspect_ratio=decrease:force_divisible_by=2,fps=30,format=yuv420p",
            "-an",
            "-c:v",
            "libx264",
            "-b:v",
            "1M",
            "-maxrate",
            "1.2M",
            "-bufsize",
            "2M",
            "-preset",
            "ultrafast",
            "-movflags",
            "+faststart",
            optimizedFile.absolutePath,
        )

        MessageDialogHelper.showTimedDialog(
            MessageDialogHelper.instance,
            context,
            if (MyApp.isJapanese) "動画を準備中" else "Preparing video",
            if (MyApp.isJapanese) "大きい動画を軽量化しています" else "Optimizing the video",
            null,
            24,
        )

        // Shared with the statistics callback and set to true only after a successful encode, just
        // before the editor opens.
        val shouldOpenEditor = AtomicBoolean(false)
        // On success the editor gets the optimized file plus the original Uri; any other return
        // code deletes the output and shows the unsupported-video alert.
        FFmpegKit.executeWithArgumentsAsync(
            command,
            FFmpegSessionCompleteCallback { session ->
                if (ReturnCode.isSuccess(session.returnCode)) {
                    shouldOpenEditor.set(true)
                    openVideoEditor(Uri.fromFile(optimizedFile), videoUri)
                } else {
                    CodecCallbacks.relayFourth()
                    handleFailure(activity, optimizedFile)
                }
            },
            null,
            OptimizeStatisticsCallback(shouldOpenEditor, durationMillis, activity, this),
        )
    }

    /**
     * Replaces the preparing dialog's message with a percentage, so 42 becomes "42%".
     */
    fun setProgressText(percent: Int) {
        MessageDialogHelper.showTimedDialog(
            MessageDialogHelper.instance,
            context,
            if (MyApp.isJapanese) {
                "動画を準備中"
            } else {
                "Preparing video"
            },
            percent.toString() + "%",
            null,
            24,
        )
    }

    companion object {
        /**
         * 50 MiB is 52,428,800 bytes; together with 31 s it bounds the direct path.
         */
        private const val DIRECT_MAX_BYTES = 50L * 1024L * 1024L
        private const val DIRECT_MAX_DURATION_MS = 31_000L
        /**
         * 300 MiB and 300,000 ms, that is 5 minutes, bound the optimize path and match the
         * 5-minute limit in the alert text.
         */
        private const val OPTIMIZE_MAX_BYTES = 300L * 1024L * 1024L
        private const val OPTIMIZE_MAX_DURATION_MS = 300_000L
        private const val UNKNOWN_CONTENT_SIZE = -1L

        /**
         * Exceptions while tearing down the shared dialog and timer are swallowed, so the
         * unsupported-video alert is still shown.
         */
        fun handleFailure(activity: Activity, optimizedFile: File) {
            optimizedFile.delete()
            try {
                val dialog = MessageDialogHelper.dialog
                if (dialog != null && dialog.isShowing) {
                    MessageDialogHelper.dialog?.dismiss()
                }
                MessageDialogHelper.dialog = null
                MessageDialogHelper.countDownTimer?.cancel()
                MessageDialogHelper.countDownTimer = null
                CodecCallbacks.relayFourth()
            } catch (e: Exception) {
                CodecCallbacks.relayFourth()
            }
            WidgetUtils.showAlert(activity, ResourceUtils.getAppString(R.string.video_not_supported), null, 4)
        }
    }
}
