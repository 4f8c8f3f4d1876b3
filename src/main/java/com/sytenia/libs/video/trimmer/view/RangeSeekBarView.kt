/*
 * Keeps the trim range as percentages and derives pixel positions from the view width.
 * onSizeChanged rescales both thumbs when the width changes. onTouchEvent grabs the nearer thumb
 * on down and moves it on each move, and onDraw shades the parts outside the range.
 */
package com.sytenia.libs.video.trimmer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Two thumbs over the video timeline marking the start (index 0) and end (index 1) of the trim, as
 * percentages of the video. Dragging a thumb reports the new range through [onRangeChanged].
 */
class RangeSeekBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** value is the percentage (0-100); position is the x in pixels. */
    class Thumb(var value: Float = 0f, var position: Float = 0f)

    val thumbs = arrayOf(Thumb(0f), Thumb(100f))
    var thumbSpan = 0f
    var onRangeChanged: ((Float, Float) -> Unit)? = null
    private var dragged = -1
    private val paint = Paint().apply { color = Color.WHITE; strokeWidth = 6f }
    private val shade = Paint().apply { color = Color.argb(150, 0, 0, 0) }

    fun setThumbValue(value: Float, index: Int) {
        thumbs[index].value = value.coerceIn(0f, 100f)
        // Clamps to 0-100 and recomputes the pixel x; while the width is still 0 the position
        // stays 0 until onSizeChanged runs.
        thumbs[index].position = width * thumbs[index].value / 100f
        invalidate()
    }

    /** Tells the listener the current range. */
    fun notifyRangeChanged(view: RangeSeekBarView) {
        view.onRangeChanged?.invoke(view.thumbs[0].value, view.thumbs[1].value)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        thumbs.forEach { it.position = w * it.value / 100f }
        // thumbSpan is the pixel distance between the thumbs, refreshed here and after each drag
        // step.
        thumbSpan = thumbs[1].position - thumbs[0].position
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, thumbs[0].position, height.toFloat(), shade)
        canvas.drawRect(thumbs[1].position, 0f, width.toFloat(), height.toFloat(), shade)
        thumbs.forEach { canvas.drawLine(it.position, 0f, it.position, height.toFloat(), paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (width == 0) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A tie in distance goes to the start thumb.
                dragged = if (Math.abs(event.x - thumbs[0].position) <= Math.abs(event.x - thumbs[1].position)) 0 else 1
            }
            MotionEvent.ACTION_MOVE -> if (dragged >= 0) {
                val value = (event.x / width * 100f).coerceIn(0f, 100f)
                val other = thumbs[1 - dragged].value
                // The thumbs can't cross: the start is capped at the end's value and the end is
                // floored at the start's. For example, with a width of 400 a touch at x 300 gives
                // 75, which for thumb 0 with the end at 60 becomes 60.
                setThumbValue(if (dragged == 0) value.coerceAtMost(other) else value.coerceAtLeast(other), dragged)
                thumbSpan = thumbs[1].position - thumbs[0].position
                notifyRangeChanged(this)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragged = -1
        }
        return true
    }
}
