/*
 * Shows a row of frames from the video. Setting videoUri, or a change of width, submits a
 * ThumbnailTask to TaskExecutor for the current width. The frames come back through
 * deliverThumbnails, which swaps them in on the main thread and redraws. Loading needs both a URI
 * and a laid-out width, so whichever of the two arrives second starts it.
 */
package com.sytenia.libs.video.trimmer.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.LongSparseArray
import android.view.View
import app.executor.TaskExecutor
import app.video.thumbnails.ThumbnailTask

/** A strip of frames of the video, extracted by ThumbnailTask once the view has its width. */
class TimeLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var videoUri: Uri? = null
        set(value) {
            field = value
            // Before the first layout the width is 0, and onSizeChanged starts the load once a
            // width is known.
            if (width > 0) loadThumbnails(width)
        }
    val thumbnailHeight: Int get() = height.coerceAtLeast(1)
    private var thumbnails = LongSparseArray<Bitmap>()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw && videoUri != null) loadThumbnails(w)
    }

    private fun loadThumbnails(width: Int) {
        TaskExecutor.submit(ThumbnailTask(this, width))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var x = 0f
        // Frames are drawn left to right in ascending key order, each placed right after the
        // previous one's width; null entries take no space.
        for (i in 0 until thumbnails.size()) {
            val bitmap = thumbnails.valueAt(i) ?: continue
            canvas.drawBitmap(bitmap, x, 0f, null)
            x += bitmap.width
        }
    }

    companion object {
        /** Hands the extracted frames to the view on the main thread. */
        @JvmStatic
        fun deliverThumbnails(view: TimeLineView, frames: LongSparseArray<Bitmap>) {
            Handler(Looper.getMainLooper()).post {
                view.thumbnails = frames
                view.invalidate()
            }
        }
    }
}
