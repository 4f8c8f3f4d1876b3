/*
 * Records finger strokes as Path and Paint pairs and redraws all of them on each onDraw.
 * onTouchEvent builds one path per gesture. For freehand it grows the path point by point;
 * otherwise it rebuilds the path as a line, oval or rectangle from the touch-down point, as chosen
 * by the builder's d value. newPaint fixes colour, size, opacity and blur at touch-down.
 * isOverlayVisible, isDragEnabled and drawingEnabled gate input, and drawingFinished turns true
 * when a gesture ends.
 */
package com.sytenia.ui.group.edit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import drawing.ShapeBuilder

/**
 * The drawing layer over the image being edited. While the overlay is shown and dragging is off,
 * a finger draws the shape of the current ShapeBuilder (brush, line, oval, rectangle) with its
 * opacity and blur; brushMode 3 softens and 4 makes the stroke glow.
 */
class DrawingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * Changing visibility redraws at once; hiding keeps the strokes, and onDraw simply skips them.
     */
    var isOverlayVisible: Boolean = false
        set(value) {
            field = value
            invalidate()
        }
    var isDragEnabled: Boolean = false
    var drawingEnabled: Boolean = true
    var drawingFinished: Boolean = false
    var brushMode: Int = 1
    var brushColor: Int = Color.BLACK
    var brushSize: Float = 18f

    /**
     * Set through setCurrentShapeBuilder, which also turns drawing back on. When it is null,
     * drawing is freehand with full opacity and no added blur.
     */
    private var shapeBuilder: ShapeBuilder? = null
    private val strokes = ArrayList<Pair<Path, Paint>>()
    private var currentPath: Path? = null
    private var startX = 0f
    private var startY = 0f

    init {
        // BlurMaskFilter is drawn only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setCurrentShapeBuilder(builder: ShapeBuilder?) {
        shapeBuilder = builder
        drawingEnabled = true
        drawingFinished = false
    }

    private fun newPaint(): Paint {
        val builder = shapeBuilder
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = brushColor
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            strokeWidth = brushSize
            // Opacity 0 to 100 is clamped, then mapped to 0 to 255 with integer division; for
            // example, 50 gives 12750 / 100 = 127.
            alpha = ((builder?.opacity ?: 100).coerceIn(0, 100) * 255) / 100
            // Example: blur radius 0, mode 3 and size 18 give a radius of 9. Mode 4 ignores this
            // radius and uses a SOLID blur of the brush size.
            val radius = (builder?.blurRadius ?: 0).toFloat() + if (brushMode == 3) brushSize / 2 else 0f
            if (brushMode == 4) {
                maskFilter = BlurMaskFilter(brushSize, BlurMaskFilter.Blur.SOLID)
            } else if (radius > 0f) {
                maskFilter = BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL)
            }
        }
    }

    private fun shapePath(x: Float, y: Float): Path {
        val path = Path()
        when (shapeBuilder?.d ?: 0) {
            1 -> {
                path.moveTo(startX, startY)
                path.lineTo(x, y)
            }
            // min and max order the corners, so dragging up or to the left still gives a valid
            // box.
            2 -> path.addOval(minOf(startX, x), minOf(startY, y), maxOf(startX, x), maxOf(startY, y), Path.Direction.CW)
            3 -> path.addRect(minOf(startX, x), minOf(startY, y), maxOf(startX, x), maxOf(startY, y), Path.Direction.CW)
        }
        return path
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the touch to other views.
        if (!isOverlayVisible || isDragEnabled || !drawingEnabled) return false
        val x = event.x
        val y = event.y
        val freeBrush = (shapeBuilder?.d ?: 0) == 0
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = x
                startY = y
                val path = Path().apply { moveTo(x, y) }
                currentPath = path
                // The paint is built now, so later changes to colour or size affect only new
                // strokes.
                strokes.add(path to newPaint())
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // A move or up with no stroke started is consumed but ignored.
                val path = currentPath ?: return true
                if (freeBrush) {
                    path.lineTo(x, y)
                } else {
                    // A shape replaces the whole path on each event, so only the latest shape from
                    // the touch-down point remains.
                    path.set(shapePath(x, y))
                }
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    currentPath = null
                    drawingFinished = true
                }
            }
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isOverlayVisible) return
        for ((path, paint) in strokes) {
            canvas.drawPath(path, paint)
        }
    }
}
