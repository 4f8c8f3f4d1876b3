package com.sytenia.ui.create

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.Size
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alert.AlertDialogBuilder
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.widget4.GifEditFrame
import app.widget4.Registry
import app.widget4.WidgetSize
import app.widget4.WidgetStore
import callbacks.ResultCallback
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import java.io.File

/**
 * Makes the frames of a GIF: photos or a video's frames are added to Registry.items, tapped to
 * select (2 to 10), cropped one by one; done returns RESULT_OK and the editor reads the selection.
 */
class MakeGifActivity : BaseActivityForEdgeToEdge() {

    /** Frame size of the widget the GIF is made for, in pixels. */
    inner class FrameSpec {
        fun toSize(): Size {
            val density = resources.displayMetrics.density
            val type = WidgetStore.selectedType ?: WidgetSize.small
            val width = (if (type == WidgetSize.small) 170 else 350) * density
            val height = (if (type == WidgetSize.large) 350 else 170) * density
            return Size(width.toInt(), height.toInt())
        }
    }

    val frameSize = FrameSpec()
    lateinit var adapter: FrameAdapter
    var pendingPosition = -1
    var cropFramePosition: Int
        get() = pendingPosition
        set(value) { pendingPosition = value }

    val pickImageLauncher: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(10)) { MakeGifResultCallback(this, 0).onActivityResult(it) }
    val pickVideoLauncher: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { MakeGifResultCallback(this, 1).onActivityResult(it) }
    val cropLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { MakeGifResultCallback(this, 2).onActivityResult(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p3_activity_make_gif)
        adapter = FrameAdapter(this)
        val list = findViewById<RecyclerView>(R.id.p3_gif_frames)
        list.layoutManager = GridLayoutManager(this, 3)
        list.adapter = adapter
        findViewById<View>(R.id.p3_gif_cancel).setOnClickListener(MakeGifClickListener(this, 0))
        findViewById<View>(R.id.p3_gif_add).setOnClickListener(MakeGifClickListener(this, 1))
        findViewById<View>(R.id.p3_gif_done).setOnClickListener(MakeGifClickListener(this, 2))
    }

    /** Asks whether the frames come from photos or from a video. */
    fun processSelection() {
        val dialog = AlertDialogBuilder(getString(R.string.gif_error_frame_select), "", DialogStyle.IOS, true)
        dialog.addAction(DialogAction(getString(R.string.photo), ButtonStyle.DEFAULT, ResultCallback { MakeGifClickListener2(this, 0).invoke(it as DialogAction) }))
        dialog.addAction(DialogAction(getString(R.string.play), ButtonStyle.DEFAULT, ResultCallback { MakeGifClickListener2(this, 1).invoke(it as DialogAction) }))
        dialog.show(this)
    }

    fun refreshFrames(changed: Boolean) {
        if (changed) adapter.notifyDataSetChanged()
    }

    fun refreshPreview(changed: Boolean) = refreshFrames(changed)

    /** Adds photo frames; all of them start selected unless [selected] names the ones to select. */
    fun showFrames(frames: List<GifEditFrame>, selected: Set<Int>?) {
        frames.forEachIndexed { index, frame -> frame.selected = selected == null || index in selected }
        Registry.items.addAll(frames)
        refreshFrames(true)
    }

    /** Adds a video's frames, selecting those at [selected]. */
    fun showCandidates(frames: List<Bitmap>, selected: Set<Int>) {
        Registry.items.addAll(frames.mapIndexed { index, bitmap -> GifEditFrame(bitmap, index in selected, null, bitmap) })
        refreshFrames(true)
    }

    /** Display name and size of a picked video. */
    fun suspendedMiddleBase(uri: Uri): Pair<String?, Long?> {
        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val name = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val size = cursor.getColumnIndex(OpenableColumns.SIZE)
                return Pair(if (name >= 0) cursor.getString(name) else null, if (size >= 0) cursor.getLong(size) else null)
            }
        }
        return Pair(uri.lastPathSegment, null)
    }

    /** The file extension of a picked video, "mp4" when unknown. */
    fun suspendedBaseContinuation(uri: Uri): String =
        suspendedMiddleBase(uri).first?.substringAfterLast('.', "")?.ifEmpty { null } ?: "mp4"

    fun extractFramesFromFile(file: File, width: Int, height: Int): List<Bitmap> =
        collectFrames("file", width, height) { it.setDataSource(file.absolutePath) }

    companion object {
        /** The frames selected at first when a video is the first source. */
        @JvmField
        val FRAME_POSITIONS: Set<Int> = setOf(0, 1, 2, 3, 4)

        /** Up to ten frames spread over the video that [setSource] opens, scaled to width x height. */
        @JvmStatic
        fun collectFrames(label: String, width: Int, height: Int, setSource: (MediaMetadataRetriever) -> Unit): List<Bitmap> {
            val retriever = MediaMetadataRetriever()
            val frames = ArrayList<Bitmap>()
            try {
                setSource(retriever)
                val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
                val count = 10
                for (i in 0 until count) {
                    val timeUs = durationMs * 1000L * i / count
                    val frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) ?: continue
                    frames.add(Bitmap.createScaledBitmap(frame, width.coerceAtLeast(1), height.coerceAtLeast(1), true))
                }
            } catch (e: Exception) {
                // An unreadable source gives the frames collected so far.
            } finally {
                retriever.release()
            }
            return frames
        }

        @JvmStatic
        fun deleteQuietly(file: File?) {
            runCatching { file?.delete() }
        }
    }
}
