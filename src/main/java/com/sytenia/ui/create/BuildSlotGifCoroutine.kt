/*
 * Turns a slot's edited frames into an animated GIF plus a still preview image. run() drops
 * recycled bitmaps and picks the output size from the design style. encodeFramesToGif then writes
 * each frame as a numbered PNG into a fresh cache folder, runs FFmpegKit over that sequence, and
 * deletes the folder afterward. The preview comes from the first frame, compressed to WebP when
 * possible. The result pairs the GIF path with the preview path, or is null when fewer than two
 * frames are usable or encoding fails.
 */
package com.sytenia.ui.create

import android.graphics.Bitmap
import android.util.Size
import app.widget4.GifEditFrame
import app.widget4.UrlHandler
import app.widget4.WidgetSize
import app.ui.WidgetUtils
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import java.io.File
import java.util.Locale
import java.util.UUID
import timber.log.Timber

/** スロットの GIF フレームを FFmpegKit で GIF 化する。 */
class BuildSlotGifCoroutine(
    private val activity: EditWidgetActivity,
    private val frames: ArrayList<GifEditFrame>,
) {
    suspend fun run(): Pair<String, String>? {
        val validFrames = frames.map { it.bitmap }.filter { !it.isRecycled }
        // Fewer than two frames cannot animate. For example, three frames with one recycled leave
        // two, which are still encoded.
        if (validFrames.size < 2) return null
        // Small designs always use the small widget size, whatever the activity's widget type is.
        val size = if (activity.widgetDesign.designStyle.isSmall()) WidgetSize.small else activity.widgetType
        val target = size.toSize()
        val gifFile = encodeFramesToGif(validFrames, target) ?: return null
        val previewSrc = validFrames.firstOrNull() ?: EditWidgetActivity.decodeFileBitmap(activity, gifFile) ?: return null
        val compressed = UrlHandler.compressWebp(previewSrc)
        // If WebP compression returns null, the uncompressed preview bitmap is saved instead.
        val previewPath = EditWidgetActivity.saveBitmapToFile(activity, compressed ?: previewSrc)
        return gifFile.absolutePath to previewPath
    }

    private fun encodeFramesToGif(
        bitmaps: List<Bitmap>,
        target: Size,
    ): File? {
        // The random UUID gives each run its own folder, so concurrent builds never mix their
        // frames.
        val frameDir = File(activity.cacheDir, "battery_slot_frames_${UUID.randomUUID()}")
        try {
            if (!frameDir.exists()) {
                frameDir.mkdirs()
            }
            bitmaps.forEachIndexed { i, bm ->
                val scaled = WidgetUtils.centerCropBitmap(bm, target.width, target.height)
                // Zero-padded three-digit names such as frame_000.png and frame_001.png match the
                // %03d input pattern, so ffmpeg reads the frames in list order.
                val frameFile = File(frameDir, "frame_${String.format(Locale.US, "%03d", i)}.png")
                frameFile.outputStream().buffered().use { out ->
                    scaled.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
            }
            val outputFile = File(activity.mediaDirectory(), "battery_slot_${UUID.randomUUID()}.gif")
            // At framerate 1 each frame lasts one second, and -loop 0 repeats forever. The
            // split/palettegen/paletteuse chain builds a palette from all frames before mapping
            // colours. -y overwrites any existing output.
            val cmd =
                "-y -framerate 1 -i \"${File(frameDir, "frame_%03d.png").absolutePath}\" " +
                    "-loop 0 -filter_complex \"[0:v] split [a][b];[a] palettegen=stats_mode=full [p];[b][p] paletteuse=new=1\" " +
                    "\"${outputFile.absolutePath}\""
            val session = FFmpegKit.execute(cmd)
            return if (ReturnCode.isSuccess(session.getReturnCode())) {
                outputFile
            } else {
                Timber.w("FFmpeg 失敗: ${session.getReturnCode()}")
                null
            }
        } catch (e: Exception) {
            Timber.e("GIF 生成エラー")
            return null
        } finally {
            // The PNG frames are removed in every outcome. The GIF lives in the media directory,
            // so it is not affected.
            deleteFrames(frameDir)
        }
    }

    private fun deleteFrames(dir: File) {
        // Each delete is wrapped separately so one failure does not stop the rest. The folder
        // itself can only be deleted once it is empty.
        dir.listFiles()?.forEach { f -> runCatching { f.delete() } }
        runCatching { dir.delete() }
    }
}
