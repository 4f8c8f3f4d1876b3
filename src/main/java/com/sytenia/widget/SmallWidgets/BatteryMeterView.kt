/*
 * Draws a battery icon as a custom View: a bordered body rectangle, a smaller head on its right, a
 * fill bar whose width follows the charge level, and an optional percentage label. onSizeChanged
 * turns the view size and the style values (paddingDivisor, innerPadding, textSizeRatio) into the
 * body, head and level rectangles. onDraw then paints those rectangles with the shared Paint
 * fields. applyStyle reads the device charge from the sticky battery broadcast, chooses whether
 * the bar shows the charge or stays full with the charge as text, and sets the sizing values for
 * each WidgetStyle. Color setters update their Paint and request a redraw, while the sizing values
 * only take effect at the next onSizeChanged.
 */
package com.sytenia.widget.SmallWidgets

import logging.LoggerHolder
import text.StringUtils
import app.widget.WidgetStyle
import app.startup.StyleableAttrs
import app.ui.WidgetUtils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import androidx.annotation.CheckResult

class BatteryMeterView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Size inside the view's padding, set in onSizeChanged and used for the text size, the layout
     * rectangles and the zero-level text position.
     */
    private var contentWidth: Int = 0
    private var contentHeight: Int = 0
    var backgroundRectColor: Int = 0
        set(value) {
            field = value
            backgroundPaint.color = value
            invalidate()
        }
    var batteryHeadColor: Int = 0
        set(value) {
            field = value
            headPaint.color = value
            invalidate()
        }
    var textColor: Int = 0
        set(value) {
            field = value
            textPaint.color = value
            invalidate()
        }
    /**
     * Color and alpha for the percentage text; onDraw applies them to textPaint before measuring
     * and drawing the label.
     */
    var batteryColor: Int = 0
    var batteryAlpha: Int = 0
    /**
     * Derived in onSizeChanged as a fifth of contentWidth / paddingDivisor; it insets the body and
     * also shifts the label right in onDraw.
     */
    var outPadding: Int = 0
    /**
     * paddingDivisor, textSizeRatio and innerPadding are style values changed by applyStyle; the
     * first two are read only in onSizeChanged, so a change shows after the next size change.
     */
    private var paddingDivisor = 12f
    private var textSizeRatio = 0.3f
    private var innerPadding = 30
    /**
     * Pixel radius for the body corners; the level bar uses half of it.
     */
    private var cornerRadius = WidgetUtils.dpToPx(2)
    /**
     * Body, level and head rectangles hold the layout computed in onSizeChanged; clipRect and
     * textBounds are scratch rectangles rewritten on every draw.
     */
    private val bodyRect = Rect()
    private val levelRect = Rect()
    private val headRect = Rect()
    private val clipRect = Rect()
    private val textBounds = Rect()
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val headPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val headBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val levelPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    var batteryLevelColor: Int = 0xFF00FF00.toInt()
        set(value) {
            field = value
            levelPaint.color = value
            invalidate()
        }
    /**
     * Its setter writes levelPaint, and onDraw resets levelPaint to themeColor and themeAlpha each
     * time, so the bar is drawn in this color rather than in batteryLevelColor.
     */
    var themeColor: Int = 0xFFFF0000.toInt()
        set(value) {
            field = value
            levelPaint.color = value
            invalidate()
        }
    var themeAlpha: Int = WidgetUtils.parseAlphaFromHex("FF")
    /**
     * Percentage shown as the label; 0 means no label, since onDraw turns 0 into an empty string.
     */
    var batteryText: Int = 70
    var warningLevel: Int = 30
    private var typeface: Typeface? = Typeface.DEFAULT

    @get:CheckResult
    var batteryLevel: Int = 70
        set(value) {
            // Clamps to 0..100, so 150 is stored as 100 and -5 as 0.
            field = when {
                value > 100 -> 100
                value < 0 -> 0
                else -> value
            }
            levelPaint.color = themeColor
            levelPaint.alpha = themeAlpha
            // Rescales only the right edge of levelRect within the body width left after
            // innerPadding, using the rectangles from the last onSizeChanged; onSizeChanged
            // rebuilds the whole rectangle.
            levelRect.right = levelRect.left + ((field / 100.0) * (bodyRect.right - innerPadding - levelRect.left)).toInt()
            invalidate()
        }

    val battery: Int
        get() {
        val intentFilter = IntentFilter("android.intent.action.BATTERY_CHANGED")
        // Registering with a null receiver returns the last sticky battery broadcast without
        // subscribing.
        val batteryStatus: Intent? = context.registerReceiver(null as BroadcastReceiver?, intentFilter)
        // Percent is level * 100 / scale, so level 45 at scale 50 gives 90; with no broadcast the
        // result falls back to 100.
        val valueOf: Float? = if (batteryStatus != null) {
            val level: Int = batteryStatus.getIntExtra("level", -1)
            val scale: Int = batteryStatus.getIntExtra("scale", -1)
            (level * 100).toFloat() / scale.toFloat()
        } else {
            null
        }
        return valueOf?.toInt() ?: 100
    }

    init {
        // Attributes are read by index within StyleableAttrs.batteryMeterView, and the TypedArray
        // is recycled once all are read. The property setters run here, so their invalidate calls
        // happen before the view is attached.
        context.obtainStyledAttributes(attrs, StyleableAttrs.batteryMeterView, 0, 0).apply {
            setCharging(getBoolean(3, false))
            batteryLevel = getInteger(2, 70)
            warningLevel = getInteger(8, 30)
            batteryLevelColor = getColor(5, 0xFF00FF00.toInt())
            backgroundRectColor = getColor(0, 0)
            themeColor = getColor(7, 0xFFFF0000.toInt())
            batteryHeadColor = getColor(1, 0)
            textColor = getColor(6, 0)
            recycle()
        }
        // This puts levelPaint back to batteryLevelColor after the themeColor setter above, but
        // onDraw overwrites it with themeColor anyway.
        levelPaint.apply {
            style = Paint.Style.FILL
            color = batteryLevelColor
        }
        backgroundPaint.apply {
            style = Paint.Style.FILL
            color = backgroundRectColor
        }
        // Stroke width stays 6 px until applyStyle calls setStrokeWidth.
        borderPaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = 6f
            color = Color.BLACK
        }
        headPaint.apply {
            style = Paint.Style.FILL
            color = batteryHeadColor
        }
        headBorderPaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = 6f
            color = Color.BLACK
        }
        // Center alignment here is switched to left on the first draw and stays that way.
        textPaint.apply {
            textAlign = Paint.Align.CENTER
            color = textColor
        }
    }

    fun applyStyle(
        colorResId: Int,
        alpha: Int,
        batteryPercentageColor: Int,
        batteryPercentageAlpha: Int,
        style: WidgetStyle,
        typeface: Typeface?
    ) {
        // colorResId is used directly as a color value for the level fill, the text and both
        // outlines; the body background becomes transparent 0.
        this.themeColor = colorResId
        this.themeAlpha = alpha
        this.typeface = typeface
        textColor = colorResId
        backgroundRectColor = 0
        borderPaint.color = colorResId
        borderPaint.alpha = alpha
        headBorderPaint.color = colorResId
        headBorderPaint.alpha = alpha
        // The device charge is read once per call, so the view does not update itself when the
        // charge changes.
        val batteryLevel = battery
        // Number styles that are not digital clocks, plus large_digitalclock_battery_with_number,
        // show a full bar with the charge as text; medium_digitalclock_date_battery_with_number
        // does the same; every other style shows the charge as bar width with no text.
        if (StringUtils.endsWith(style.name, "_number", false) && (!style.isDigitalClock() || style == WidgetStyle.large_digitalclock_battery_with_number)) {
            this.batteryLevel = 100
            this.batteryText = batteryLevel
            this.batteryColor = batteryPercentageColor
            this.batteryAlpha = batteryPercentageAlpha
        } else if (style == WidgetStyle.medium_digitalclock_date_battery_with_number) {
            this.batteryLevel = 100
            this.batteryText = batteryLevel
            this.batteryColor = batteryPercentageColor
            this.batteryAlpha = batteryPercentageAlpha
        } else {
            this.batteryLevel = batteryLevel
            this.batteryText = 0
        }
        LoggerHolder.logger.log()
        // Each branch sets sizes for one style; any value a branch leaves out, such as
        // textSizeRatio in several, keeps its earlier value, and styles matching no branch change
        // nothing.
        if (style == WidgetStyle.small_battery || style == WidgetStyle.small_battery_with_number) {
            innerPadding = WidgetUtils.dpToPx(13)
            paddingDivisor = 16f
            cornerRadius = WidgetUtils.dpToPx(4)
            setStrokeWidth(WidgetUtils.dpToPx(2).toFloat())
            textSizeRatio = 0.35f
        } else if (style == WidgetStyle.small_time_battery) {
            innerPadding = WidgetUtils.dpToPx(4)
            paddingDivisor = 12f
            cornerRadius = WidgetUtils.dpToPx(2)
            setStrokeWidth(WidgetUtils.dpToPx(2).toFloat())
        } else if (style == WidgetStyle.small_time_battery_with_number) {
            innerPadding = WidgetUtils.dpToPx(4)
            paddingDivisor = 18f
            cornerRadius = WidgetUtils.dpToPx(2)
            setStrokeWidth(WidgetUtils.dpToPx(2).toFloat())
            textSizeRatio = 0.4f
        } else if (style == WidgetStyle.medium_digitalclock_date_battery_with_number) {
            innerPadding = WidgetUtils.dpToPx(4)
            paddingDivisor = 20f
            cornerRadius = WidgetUtils.dpToPx(2)
            setStrokeWidth(WidgetUtils.dpToPx(2).toFloat())
            textSizeRatio = 0.4f
        } else if (style == WidgetStyle.large_digitalclock_date_battery_calendar) {
            innerPadding = WidgetUtils.dpToPx(3)
            paddingDivisor = 10f
            setStrokeWidth(WidgetUtils.dpToPx(2).toFloat())
        } else if (style == WidgetStyle.large_digitalclock_date_battery_with_number) {
            innerPadding = WidgetUtils.dpToPx(3)
            paddingDivisor = 10f
            setStrokeWidth(WidgetUtils.dpToPx(2).toFloat())
        } else if (style == WidgetStyle.large_digitalclock_battery) {
            innerPadding = WidgetUtils.dpToPx(3)
            paddingDivisor = 10f
            setStrokeWidth(WidgetUtils.dpToPx(2).toFloat())
        } else if (style == WidgetStyle.large_digitalclock_battery_with_number) {
            innerPadding = WidgetUtils.dpToPx(3)
            paddingDivisor = 12f
            setStrokeWidth(WidgetUtils.dpToPx(2).toFloat())
            textSizeRatio = 0.4f
        } else if (style.isLarge()) {
            if (StringUtils.endsWith(style.name, "_calendar", false)) {
                innerPadding = WidgetUtils.dpToPx(5)
                paddingDivisor = 10f
                setStrokeWidth(4.0f)
            } else {
                innerPadding = WidgetUtils.dpToPx(2)
                paddingDivisor = 10f
                setStrokeWidth(4.0f)
                textSizeRatio = 0.4f
            }
        }
    }

    public override fun onDraw(canvas: Canvas) {
        // Drawing order is body fill, body outline, head fill, head outline, level bar, then
        // label, so each later shape covers the earlier ones.
        canvas.drawRect(bodyRect, backgroundPaint)
        canvas.drawRoundRect(RectF(bodyRect), cornerRadius.toFloat(), cornerRadius.toFloat(), borderPaint)
        canvas.drawRoundRect(
            RectF(headRect),
            5.0f,
            5.0f,
            headPaint
        )
        val halfCorner = cornerRadius / 2.0f
        // addRoundRect takes x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the head's outer right corners are rounded.
        val cornerRadii = floatArrayOf(
            0.0f, 0.0f, halfCorner, halfCorner,
            halfCorner, halfCorner, 0.0f, 0.0f
        )
        canvas.drawPath(Path().apply {
            addRoundRect(RectF(headRect), cornerRadii, Path.Direction.CW)
        }, headBorderPaint)
        levelPaint.apply {
            color = themeColor
            alpha = themeAlpha
            typeface = this@BatteryMeterView.typeface
        }
        // At level 0 no bar is drawn; the body fill and outline are repainted instead.
        if (batteryLevel == 0) {
            canvas.drawText("", (contentWidth * 0.45).toFloat(), (contentHeight * 0.7).toFloat(), textPaint)
            canvas.drawRoundRect(RectF(bodyRect), cornerRadius.toFloat(), cornerRadius.toFloat(), backgroundPaint)
            canvas.drawRoundRect(RectF(bodyRect), cornerRadius.toFloat(), cornerRadius.toFloat(), borderPaint)
        } else {
            canvas.drawRoundRect(RectF(levelRect), cornerRadius.toFloat() / 2, cornerRadius.toFloat() / 2, levelPaint)
        }
        val levelText2 = if (batteryText != 0) "$batteryText%" else ""
        // bodyHeight is the clip height, not the height of bodyRect.
        val bodyHeight = textPaint.apply {
            color = batteryColor
            alpha = batteryAlpha
            typeface = this@BatteryMeterView.typeface
        }.let {
            // This writes the canvas clip bounds into clipRect; the layout in bodyRect is kept.
            canvas.getClipBounds(clipRect)
            clipRect.height()
        }
        // Width for centering excludes the head. With a 120x60 clip, head width 10, text bounds
        // width 30 and left 1, and outPadding 2: x = 55 - 15 - 1 + 2 = 41.
        val availableWidth = clipRect.width() - headRect.width()
        // apply returns the same Paint, so textPaint2 and textPaint are one object and the label
        // is drawn left-aligned from centeredX.
        val textPaint2 = textPaint.apply { textAlign = Paint.Align.LEFT }
        // getTextBounds writes into textBounds, so the widths and heights below refer to the
        // text bounds.
        textPaint2.getTextBounds(levelText2, 0, levelText2.length, textBounds)
        val centeredX = availableWidth / 2f - (textBounds.width() / 2f) - textBounds.left
        // Baseline y centers the text box vertically: bounds height 13 with bottom 0 in a 60 px
        // clip give 6.5 + 30 - 0 = 36.5.
        val centeredY = (textBounds.height() / 2f) + (bodyHeight / 2f) - textBounds.bottom
        canvas.drawText(levelText2, centeredX + outPadding, centeredY, textPaint)
    }

    public override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        // With a 120x60 view, no padding and paddingDivisor 12: textSize is 18 at ratio 0.3,
        // tenthWidth 10, outPadding 2, and bodyRect (2, 2, 108, 58).
        contentWidth = w - paddingLeft - paddingRight
        contentHeight = h - paddingTop - paddingBottom
        textPaint.textSize = contentHeight * textSizeRatio
        val tenthWidth = (contentWidth * (1.0f / paddingDivisor)).toInt()
        outPadding = tenthWidth / 5
        val right = contentWidth - tenthWidth
        val bottom = contentHeight - outPadding
        bodyRect.set(outPadding, outPadding, right - outPadding, bottom)
        // The head starts at the body's right edge and is inset by a fifth of contentHeight at top
        // and bottom; in the same example headRect is (108, 14, 118, 46).
        val headLeft = bodyRect.right
        val headTop = bodyRect.top + contentHeight / 5
        val headRight = (bodyRect.left + contentWidth) - outPadding * 2
        val availableHeight = bodyRect.bottom - contentHeight / 5
        headRect.set(headLeft, headTop, headRight, availableHeight)
        val levelLeft = bodyRect.left + innerPadding
        val levelTop = bodyRect.top + innerPadding
        val usableWidth = bodyRect.right - innerPadding
        // levelRect is set here from the current batteryLevel; the batteryLevel setter updates
        // its right edge. With bodyRect.right 108, innerPadding 30 and level 50, the right edge is
        // 55.
        val levelRight = levelLeft + ((batteryLevel / 100.0) * (usableWidth - levelLeft)).toInt()
        val levelBottom = bodyRect.bottom - innerPadding
        levelRect.set(levelLeft, levelTop, levelRight, levelBottom)
    }

    /**
     * The flag is not stored; the call only requests a redraw.
     */
    fun setCharging(isCharging: Boolean) {
        invalidate()
    }

    /**
     * Body and head outlines always share one stroke width.
     */
    fun setStrokeWidth(width: Float) {
        borderPaint.strokeWidth = width
        headBorderPaint.strokeWidth = width
    }
}
