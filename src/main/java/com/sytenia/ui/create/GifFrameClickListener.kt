/*
 * Handles clicks on a frame cell in the GIF maker grid, with the behaviour chosen by mode. Mode 0
 * toggles the frame's selected flag in the shared Registry.items list, allowing at most ten
 * selected frames, and refreshes the grid. Any other mode writes the frame's bitmap to a JPEG in
 * the cache directory and launches a crop screen whose aspect ratio matches the activity's frame
 * size. The position is read from the holder at click time, and cropFramePosition is set just
 * before launch so the crop result can be matched back to that frame.
 */
package com.sytenia.ui.create

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import com.sytenia.R
import app.widget4.Registry
import com.yalantis.ucrop.UCrop as MultiTaskHandler
import logging.LoggerHolder
import app.widget.ui.UiEncoderUtils
import app.ui.WidgetUtils
import java.io.File
import java.io.FileOutputStream

class GifFrameClickListener(
    private val holder: GifFrameViewHolder,
    private val activity: MakeGifActivity,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // Toggle frame selection
                val pos = holder.bindingAdapterPosition
                // bindingAdapterPosition is -1 (RecyclerView.NO_POSITION) while the item is being
                // removed or rebound, so the click is ignored.
                if (pos == -1) return
                val frame = Registry.items.getOrNull(pos) ?: return
                if (frame.selected) {
                    // Deselect.
                    frame.selected = false
                } else {
                    // Enforce the maximum selection count.
                    val selectedCount = Registry.items.count { it.selected }
                    // The count is taken before this frame is marked, so with ten frames already
                    // selected an eleventh is refused and nothing is refreshed.
                    if (selectedCount >= 10) {
                        WidgetUtils.showToastOnMainThread(
                            activity,
                            WidgetUtils.getAppString(R.string.frame_max_10_selected)
                        )
                        return
                    }
                    frame.selected = true
                }
                // Refresh the selected-state UI.
                activity.refreshFrames(true)
            }

            else -> {
                val pos = holder.bindingAdapterPosition
                if (pos == -1) return
                // Crop mode.
                val frame = Registry.items.getOrNull(pos) ?: return
                // The base bitmap is used when present; otherwise the frame's current bitmap is
                // cropped.
                val sourceBitmap = frame.baseBitmap ?: frame.bitmap
                val sourceName = com.mbridge.msdk.video.signal.communication.b_2.withPrefix(
                    System.currentTimeMillis(),
                    "gif_frame_src_"
                )

                // Create a temporary source file for cropping.
                val sourceResult = runCatching {
                    val sourceFile = File(activity.cacheDir, "$sourceName.jpg")
                    FileOutputStream(sourceFile).use { out ->
                        sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
                    }
                    Uri.fromFile(sourceFile)
                }
                // A failure while writing the file is only logged here; the null URI below then
                // ends the click with a toast.
                if (sourceResult.exceptionOrNull() != null) {
                    LoggerHolder.tree.logError()
                }

                val safeSourceUri = sourceResult.getOrNull()
                if (safeSourceUri == null) {
                    WidgetUtils.showToastOnMainThread(
                        activity,
                        WidgetUtils.getAppString(R.string.failed_to_load_image)
                    )
                    return
                }

                // Target crop dimensions (based on the configured output size).
                val targetSize = activity.frameSize.toSize()

                val result = UiEncoderUtils.createWebpOptions(
                    activity.cacheDir,
                    "gif_frame_crop_" + System.currentTimeMillis()
                )

                val crop = MultiTaskHandler.of(safeSourceUri, result.first)
                crop.withAspectRatio(targetSize.width.toFloat(), targetSize.height.toFloat())
                // Output is capped at twice the frame size, e.g. a 200x300 frame allows results up
                // to 400x600.
                crop.withMaxResultSize(targetSize.width * 2, targetSize.height * 2)
                crop.withOptions(result.second)
                val intent = crop.getIntent(activity)

                activity.cropFramePosition = pos
                activity.cropLauncher.launch(intent)
            }
        }
    }
}
