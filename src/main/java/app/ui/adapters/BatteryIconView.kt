/*
 * Draws one of five battery-style icons, picked by iconType, centred in a square 58% of the view's
 * shorter side. onDraw recomputes that square on each pass. Each branch then paints with two
 * shared Paint objects, so it sets the style, width and color it relies on. Selection sets both
 * the stroke color read in onDraw and the background built in setSelected, which then forces a
 * redraw. The vertical battery shape comes from the companion's builder, which scales a fixed
 * outline into any rectangle.
 */
package app.ui.adapters

import app.ui.WidgetUtils
import V0.a_2
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import math.MathUtils
import com.sytenia.entity.BatteryPhotoIconType
import kotlin.math.max
import kotlin.math.min

class BatteryIconView(
    context: Context,
    private val iconType: BatteryPhotoIconType
) : View(context) {

    /**
     * Shared by every outline. Width, style and color are overwritten per branch, but the round
     * cap set here is never changed to anything else.
     */
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val strokePath = Path()
    private val fillPath = Path()
    /**
     * bounds is the centred icon square; innerBounds is that square inset by 2px, used by every
     * branch except none.
     */
    private val bounds = RectF()
    private val innerBounds = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Color follows isSelected, so a change of selection only shows after a redraw, which
        // setSelected triggers.
        val strokeColor = Color.parseColor(if (isSelected) "#5B7CFA" else "#6B6B6B")
        // Example: a 100x60 view gives iconSize 60*0.58 = 34.8, left (100-34.8)/2 = 32.6 and top
        // (60-34.8)/2 = 12.6.
        val iconSize = min(width, height) * 0.58f
        val left = ((width.toFloat() - iconSize) / 2f)
        val top = ((height.toFloat() - iconSize) / 2f)
        bounds.set(left, top, left + iconSize, top + iconSize)
        val drawRect = innerBounds
        when (iconType) {
            BatteryPhotoIconType.none -> {
                strokePaint.color = strokeColor
                // Stroke width and corner radii here are converted from dp; the other branches use
                // raw pixel values.
                strokePaint.strokeWidth = WidgetUtils.dpToPixelsInt(2, context).toFloat()
                strokePaint.style = Paint.Style.STROKE
                canvas.drawRoundRect(
                    bounds,
                    WidgetUtils.dpToPixelsInt(4, context).toFloat(),
                    WidgetUtils.dpToPixelsInt(4, context).toFloat(),
                    strokePaint
                )
                // Diagonal from lower-left to upper-right, inset 18% of the square at each end.
                canvas.drawLine(
                    bounds.left + bounds.width() * 0.18f,
                    bounds.bottom - bounds.height() * 0.18f,
                    bounds.right - bounds.width() * 0.18f,
                    bounds.top + bounds.height() * 0.18f,
                    strokePaint
                )
            }
            BatteryPhotoIconType.circleGauge -> {
                drawRect.set(bounds)
                drawRect.inset(2f, 2f)
                strokePaint.style = Paint.Style.STROKE
                strokePaint.strokeCap = Paint.Cap.ROUND
                // bounds is square, so this compares iconSize: 20px or more gets a 4px stroke,
                // anything smaller gets 3px.
                strokePaint.strokeWidth = if (max(bounds.width(), bounds.height()) >= 20f) 4f else 3f
                // A faint full ring in the stroke color's RGB at reduced alpha goes down first, so
                // the arc drawn next stands out on it.
                strokePaint.color = Color.argb(
                    (MathUtils.clamp(0.3f, 0f, 1f) * 255).toInt(),
                    Color.red(strokeColor),
                    Color.green(strokeColor),
                    Color.blue(strokeColor)
                )
                canvas.drawOval(drawRect, strokePaint)
                strokePaint.color = strokeColor
                // Android measures angles clockwise from 3 o'clock, so -90 starts at 12 o'clock
                // and the 288 degree sweep covers 80% of the ring.
                canvas.drawArc(drawRect, -90f, 288f, false, strokePaint)
            }
            BatteryPhotoIconType.filledVertical -> {
                drawRect.set(bounds)
                drawRect.inset(2f, 2f)
                // The body takes 60% of the inset square's width and all of its height, centred
                // horizontally; the outline stretches to fit it.
                val bodyWidth = drawRect.width() * 0.6f
                val bodyLeft = drawRect.centerX() - bodyWidth / 2f
                val bodyTop = drawRect.top
                val bodyRect = RectF(
                    bodyLeft,
                    bodyTop,
                    drawRect.centerX() + bodyWidth / 2f,
                    drawRect.bottom
                )
                strokePath.reset()
                buildBatteryPath(strokePath, bodyRect)
                // Gap between outline and level shape: at most 2px, shrunk to 22% of body width or
                // 8% of body height. Example: a 6x30 body gives min(2, 1.32) = 1.32, then
                // min(1.32, 2.4) = 1.32.
                val inset = min(2f, bodyRect.width() * 0.22f).let { min(it, bodyRect.height() * 0.08f) }
                val levelRect = RectF(bodyRect)
                levelRect.inset(inset, inset)
                fillPath.reset()
                buildBatteryPath(fillPath, levelRect)
                fillPaint.color = strokeColor
                // The clip drops the top 20% of the level shape, cap included, so the fill reads
                // as about four-fifths full. restoreToCount removes the clip before the outline is
                // stroked on top.
                val clip = canvas.save()
                canvas.clipRect(
                    levelRect.left, levelRect.top + levelRect.height() * 0.2f,
                    levelRect.right, levelRect.bottom
                )
                canvas.drawPath(fillPath, fillPaint)
                canvas.restoreToCount(clip)
                strokePaint.style = Paint.Style.STROKE
                strokePaint.strokeWidth = 1.5f
                strokePaint.color = strokeColor
                canvas.drawPath(strokePath, strokePaint)
            }
            BatteryPhotoIconType.horizontalBar -> {
                drawRect.set(bounds)
                drawRect.inset(2f, 2f)
                // The body is 88% wide and half as tall, left-aligned and vertically centred. The
                // 6% terminal sits after a 1px gap in the remaining width.
                val bodyWidth = drawRect.width() * 0.88f
                val bodyHeight = drawRect.height() * 0.5f
                val terminalWidth = drawRect.width() * 0.06f
                val left = drawRect.left
                val top = drawRect.top + (drawRect.height() - bodyHeight) / 2f
                val body = RectF(left, top, left + bodyWidth, top + bodyHeight)
                val terminalHeight = bodyHeight * 0.4f
                val terminal = RectF(
                    body.right + 1f,
                    body.centerY() - terminalHeight / 2f,
                    body.right + 1f + terminalWidth,
                    body.centerY() + terminalHeight / 2f
                )
                strokePaint.style = Paint.Style.STROKE
                strokePaint.strokeWidth = 1.5f
                strokePaint.color = strokeColor
                canvas.drawRoundRect(body, 3f, 3f, strokePaint)
                fillPaint.color = strokeColor
                canvas.drawRoundRect(terminal, 1f, 1f, fillPaint)
                // The level bar is 80% of the body width left after 2px padding per side; max
                // stops it going negative on bodies under 4px. Example: 44px body gives (44-4)*0.8
                // = 32px.
                val fillWidth = max((bodyWidth - 4f) * 0.8f, 0f)
                canvas.drawRoundRect(
                    RectF(
                        body.left + 2f,
                        body.top + 2f,
                        body.left + 2f + fillWidth,
                        body.bottom - 2f
                    ),
                    2f,
                    2f,
                    fillPaint
                )
            }
            BatteryPhotoIconType.lightning -> {
                drawRect.set(bounds)
                drawRect.inset(2f, 2f)
                // Looked up by name on each draw; a result of 0 means no such drawable, which
                // sends drawing to the path fallback.
                val resId = resources.getIdentifier("battery_icon_lightning", "drawable", context.packageName)
                val drawable = if (resId != 0) {
                    // mutate() gives this drawable its own state, so the tint below does not carry
                    // over to other users of the resource.
                    a_2.getDrawable(context, resId)?.mutate()
                } else {
                    null
                }
                if (drawable != null) {
                    drawable.setTint(strokeColor)
                    drawable.setBounds(
                        drawRect.left.toInt(),
                        drawRect.top.toInt(),
                        drawRect.right.toInt(),
                        drawRect.bottom.toInt()
                    )
                    drawable.draw(canvas)
                } else {
                    strokePath.reset()
                    // Fallback bolt: a closed six-point polygon touching the top and bottom edges,
                    // filled rather than stroked.
                    strokePath.moveTo(drawRect.centerX() + drawRect.width() * 0.08f, drawRect.top)
                    strokePath.lineTo(drawRect.left + drawRect.width() * 0.28f, drawRect.centerY())
                    strokePath.lineTo(drawRect.centerX(), drawRect.centerY())
                    strokePath.lineTo(drawRect.centerX() - drawRect.width() * 0.08f, drawRect.bottom)
                    strokePath.lineTo(drawRect.right - drawRect.width() * 0.28f, drawRect.centerY() - drawRect.height() * 0.08f)
                    strokePath.lineTo(drawRect.centerX(), drawRect.centerY() - drawRect.height() * 0.08f)
                    strokePath.close()
                    fillPaint.color = strokeColor
                    canvas.drawPath(strokePath, fillPaint)
                }
            }
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Background switches between two argument sets; the selected set reuses the hex of
        // onDraw's selected stroke color.
        background = WidgetUtils.createRoundedDrawable(
            8,
            if (selected) 2 else 0,
            if (selected) "#EAF0FF" else "#F2F2F7",
            if (selected) "#5B7CFA" else "#00000000"
        )
        // Forces onDraw to repaint the icon in the color for the new selection.
        invalidate()
    }

    companion object {
        // Battery outline drawn on a 26x46 design grid, scaled into the given bounds
        private fun buildBatteryPath(path: Path, bounds: RectF) {
            // x and y scale separately, so the outline stretches to the rectangle instead of
            // keeping the 26:46 ratio. Example: 13x23 gives 0.5 on both axes and a body top at
            // 5.75*0.5 = 2.875.
            val scaleLeft = bounds.width() / 26f
            val scaleTop = bounds.height() / 46f
            fun g(value: Float) = value * scaleLeft
            fun s(value: Float) = value * scaleTop
            // The first contour is the body, grid x 0..26 and y 5.75..46, with straight sides
            // joined by cubic corners.
            path.moveTo(bounds.left + g(0f), bounds.top + s(10.5417f))
            path.cubicTo(
                bounds.left + g(0f), bounds.top + s(7.8953f),
                bounds.left + g(2.07868f), bounds.top + s(5.75f),
                bounds.left + g(4.64286f), bounds.top + s(5.75f)
            )
            path.lineTo(bounds.left + g(21.3571f), bounds.top + s(5.75f))
            path.cubicTo(
                bounds.left + g(23.9213f), bounds.top + s(5.75f),
                bounds.left + g(26f), bounds.top + s(7.8953f),
                bounds.left + g(26f), bounds.top + s(10.5417f)
            )
            path.lineTo(bounds.left + g(26f), bounds.top + s(41.2083f))
            path.cubicTo(
                bounds.left + g(26f), bounds.top + s(43.8547f),
                bounds.left + g(23.9213f), bounds.top + s(46f),
                bounds.left + g(21.3571f), bounds.top + s(46f)
            )
            path.lineTo(bounds.left + g(4.64286f), bounds.top + s(46f))
            path.cubicTo(
                bounds.left + g(2.07868f), bounds.top + s(46f),
                bounds.left + g(0f), bounds.top + s(43.8547f),
                bounds.left + g(0f), bounds.top + s(41.2083f)
            )
            path.close()
            // The second contour is the cap, x 6.5..19.5 and y 0..3.83, rounded only at the top.
            // It is separate from the body, which starts at 5.75, and is filled or stroked with
            // it.
            path.moveTo(bounds.left + g(6.5f), bounds.top + s(1.91667f))
            path.cubicTo(
                bounds.left + g(6.5f), bounds.top + s(0.858121f),
                bounds.left + g(7.33147f), bounds.top + s(0f),
                bounds.left + g(8.35714f), bounds.top + s(0f)
            )
            path.lineTo(bounds.left + g(17.6429f), bounds.top + s(0f))
            path.cubicTo(
                bounds.left + g(18.6685f), bounds.top + s(0f),
                bounds.left + g(19.5f), bounds.top + s(0.858121f),
                bounds.left + g(19.5f), bounds.top + s(1.91667f)
            )
            path.lineTo(bounds.left + g(19.5f), bounds.top + s(3.83333f))
            path.lineTo(bounds.left + g(6.5f), bounds.top + s(3.83333f))
            path.close()
        }
    }
}
