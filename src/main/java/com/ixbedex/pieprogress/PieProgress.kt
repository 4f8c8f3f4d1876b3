/*
 * Draws a circular progress indicator: a ring with a pie wedge that grows clockwise from the top,
 * or the ring with a tick once isCompleted is true. Setting progress redraws the view, and a value
 * whose integer part is 100 also runs a shrink-then-grow scale animation. Colour and stroke width
 * are read once in init and shared by all three paints.
 */
package com.ixbedex.pieprogress

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import pie.PieProgressAttrs
import pie.progress.PieProgressInvalidator
import widget.AnimatorEndListener

class PieProgress(context: Context, attrs: AttributeSet) : View (context, attrs) {
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val tickPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val ringPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect: RectF by lazy { RectF() }

    var progress: Float = 0f
        set(value) {
            field = value
            invalidate()

            // toInt truncates, so 100.0 and 100.9 start the animation but 99.9 does not; each such
            // assignment starts a new animation set.
            if(value.toInt() == 100) {
                // Shrink animation
                val shrink = ObjectAnimator.ofPropertyValuesHolder(
                    this,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 0f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f)
                ).setDuration(200)

                // Grow animation
                val grow = ObjectAnimator.ofPropertyValuesHolder(
                    this,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f)
                ).setDuration(200)

                grow.addListener(AnimatorEndListener(this, 2))

                // Sequential
                AnimatorSet().apply {
                    // Scales the view to zero over 200 ms, then back to full size over another 200
                    // ms.
                    playSequentially(shrink, grow)
                }.start();
            }
        }

    private val completedDelegate = PieProgressInvalidator(this)
    var isCompleted: Boolean by completedDelegate


    init {
        // Index 0 gives the colour and index 1 the stroke width; each falls back to a resource
        // default when the attribute is unset.
        context.theme.obtainStyledAttributes(attrs, PieProgressAttrs.attrs, -1, -1).apply {
            try {
                val color = getColor(
                    0,
                    context.resources.getColor(2131100703, context.theme)
                )

                val strokeWidth = getDimension(
                    1, context.resources.getDimension(2131166832)
                )

                fillPaint.color = color

                tickPaint.color = color
                tickPaint.style = Paint.Style.STROKE
                tickPaint.strokeCap = Paint.Cap.ROUND
                tickPaint.strokeWidth = strokeWidth

                ringPaint.color = color
                ringPaint.style = Paint.Style.STROKE
                ringPaint.strokeWidth = strokeWidth

            } finally {
                // Recycling in finally releases the typed array even if a lookup throws.
                recycle()
            }
        }
    }


    override fun onDraw(canvas: Canvas?) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        // Both branches draw the same ring, with radius width/2 (integer division) minus the
        // stroke width; otherwise the wedge starts at 270°, the top, and sweeps progress*3.6
        // degrees, so a progress of 25 gives 90°.
        if(isCompleted) {
            // Draw ring
            canvas?.drawCircle(
                rect.centerX(), rect.centerY(), width/2 - ringPaint.strokeWidth, ringPaint
            )

            // Draw tick
            val x = width.toFloat()
            val y = height.toFloat()

            // Two strokes form the tick, each shifted 10 px down; for an 80 by 80 view they run
            // from (20,50) to (35,60) and on to (60,30).
            canvas?.drawLine(x / 4f, y / 2f + 10f, x / 8f * 3.5f, y / 8f * 5f + 10f, tickPaint)
            canvas?.drawLine(x / 8f * 3.5f, y / 8f * 5f + 10f, 3f * (x / 4f), y / 4f * 1f + 10f, tickPaint)
        }

        else {
            //Draw ring
            canvas?.drawCircle(
                rect.centerX(), rect.centerY(), width/2 - ringPaint.strokeWidth, ringPaint
            )

            // Draw pie progress
            canvas?.drawArc(rect, 270f, (progress * 3.6).toFloat(), true, fillPaint)
        }
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
