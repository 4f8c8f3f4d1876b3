/*
 * Paints a checkerboard of white and light-grey 8 dp cells, then fills the whole view with the
 * chosen colour, so a translucent colour lets the check show through.
 */
package net.jaltavia.color.chooser

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Shows one colour, over a grey and white check so that its alpha can be seen.
 */
class ColorPreviewView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
) : View(context, attrs) {
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
  private var color = Color.BLACK

  fun setColor(color: Int) {
    this.color = color
    invalidate()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val cell = 8 * resources.displayMetrics.density
    var y = 0f
    var row = 0
    while (y < height) {
      var x = 0f
      var col = 0
      while (x < width) {
        // The parity of row + col alternates the cells; cells in the last row and column may run
        // past the edge and are clipped.
        paint.color = if ((row + col) % 2 == 0) Color.WHITE else Color.LTGRAY
        canvas.drawRect(x, y, x + cell, y + cell, paint)
        x += cell
        col++
      }
      y += cell
      row++
    }
    // Drawn last, so the colour covers the check at its own alpha.
    paint.color = color
    canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
  }
}
