/*
 * Draws an alpha track with a ring thumb and turns touches into an alpha from 0 to 255. onDraw
 * paints a gradient from the max colour at zero alpha to the same colour opaque, and places the
 * thumb at value/255 of the width. onTouchEvent maps the touch's x the same way, stores the value,
 * and calls the listener.
 */
package net.jaltavia.color.chooser

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A horizontal slider of alpha from 0 (left, transparent) to 255 (right, the max colour). Only a
 * drag or tap reports a new value; setValue does not.
 */
class AlphaSlider @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
) : View(context, attrs) {
  private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE
    strokeWidth = 2 * resources.displayMetrics.density
    color = Color.DKGRAY
  }
  private var value = 0xff
  private var maxColor = Color.BLACK
  private var onValueChanged: ((Int) -> Unit)? = null

  fun getValue(): Int = value

  fun setValue(value: Int) {
    this.value = value.coerceIn(0, 0xff)
    invalidate()
  }

  fun setMaxColor(color: Int) {
    maxColor = color
    invalidate()
  }

  fun setOnValueChanged(listener: (Int) -> Unit) {
    onValueChanged = listener
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val w = width.toFloat()
    val h = height.toFloat()
    // The alpha of maxColor is replaced, so the right end of the track is always opaque and the
    // left end fully transparent.
    val opaque = maxColor or 0xFF000000.toInt()
    trackPaint.shader = LinearGradient(0f, 0f, w, 0f, opaque and 0x00FFFFFF, opaque, Shader.TileMode.CLAMP)
    canvas.drawRect(0f, h / 4f, w, h * 3f / 4f, trackPaint)
    val x = w * value / 0xff
    // The thumb's centre stays half a height from each edge, so the ring is never cut off.
    canvas.drawCircle(x.coerceIn(h / 2f, w - h / 2f), h / 2f, h / 2f - thumbPaint.strokeWidth, thumbPaint)
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    // A disabled or not-yet-measured view takes no touches; the width check also prevents a
    // division by zero below.
    if (!isEnabled || width == 0) return false
    when (event.actionMasked) {
      MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
        // Stops a scrolling parent, such as the chooser's pager, from taking over the drag until
        // the finger lifts.
        parent?.requestDisallowInterceptTouchEvent(event.actionMasked != MotionEvent.ACTION_UP)
        // Example: a touch at x 150 on a 300-pixel view gives 127; a drag past either end gives 0
        // or 255.
        val newValue = (event.x / width * 0xff).toInt().coerceIn(0, 0xff)
        // The listener fires only when the value actually changes.
        if (newValue != value) {
          setValue(newValue)
          onValueChanged?.invoke(newValue)
        }
        return true
      }
    }
    return super.onTouchEvent(event)
  }
}
