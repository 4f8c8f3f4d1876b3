/*
 * Draws an analog clock face whose ring, hour markers, hands and center dot depend on the
 * WidgetStyle ordinal. applyWidget has to run first: it copies colors, alphas, typeface and scaled
 * shadow values from the WidgetSetModel, gives "small_" styles a rounded background, and sizes and
 * lays out the view. onDraw then moves the origin to the view center, sets text size and hand
 * widths, derives clockRadius from viewWidth, and draws the ring, twelve markers, hands at the
 * current Calendar time and a center cap, then schedules itself again. Every step draws with the
 * one shared mPaint, so a property left set by an earlier step, such as the dash effect for
 * ordinal 2, carries into later steps and later frames.
 */
package com.sytenia.widget.SmallWidgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathDashPathEffect
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.sytenia.entity.UIColor
import com.sytenia.model.WidgetSetModel
import logging.LoggerHolder
import app.widget.WidgetStyle
import app.ui.WidgetUtils
import java.util.Calendar

@SuppressLint("ViewConstructor")
class SmallClockView(context: Context) : View(context) {

    /**
     * Size used by onDraw for the center point and the radius; it stays 0 until applyWidget sets
     * it.
     */
    var viewWidth = 0
    var viewHeight = 0
    /**
     * Alpha values taken from the hex colors in applyWidget; 0 until then, which draws fully
     * transparent.
     */
    var handAlpha = 0
    var bgAlpha = 0

    /**
     * Shadow offsets and blur already scaled by the style multiplier from applyWidget, passed to
     * every setShadowLayer call.
     */
    var shadowRadius = 0f
    var shadowDx = 0f
    var shadowDy = 0f
    var widgetStyle: WidgetStyle = WidgetStyle.small_clock_dots
    var widgetModel: WidgetSetModel = WidgetSetModel()

    /**
     * Raw pixel defaults that onDraw replaces with dp values for the ordinals it lists; any other
     * ordinal keeps these.
     */
    private var hourHandWidth = 25f
    private var minuteHandWidth = 20f
    private val dotRadius = WidgetUtils.dpToPx(2).toFloat()
    private val cornerRadius = 20f
    /**
     * Moves hour labels toward the center; only the retro ordinals set it above 0.
     */
    private var numberOffset = WidgetUtils.dpToPx(0).toFloat()
    private val padding = WidgetUtils.dpToPx(5).toFloat()
    /**
     * Gap between the ring and the hour labels; it is added together with half the label height
     * when the labels are placed.
     */
    private val numberPadding = WidgetUtils.dpToPx(18)
    /**
     * Subtracted from the radius in onDraw. Only the retro branch reassigns it, and nothing resets
     * it, so the new value stays for later frames.
     */
    private var ringInset = WidgetUtils.dpToPx(20).toFloat()

    /**
     * Recomputed on every onDraw from viewWidth, padding and ringInset, so a value set from
     * outside is overwritten at the next frame.
     */
    var clockRadius = WidgetUtils.dpToPx(100).toFloat()

    private var handColor = Color.BLACK
    private var accentColor = Color.BLACK

    /**
     * Hex color string, parsed again at each setShadowLayer call.
     */
    var shadowColor: String = UIColor.clear

    var typeface: Typeface? = Typeface.DEFAULT

    /**
     * The init block reads mPaint, so this lazy Paint is created during construction rather than
     * at first draw.
     */
    private val paintLazy = lazy {
        Paint(
            Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG
        )
    }
    /**
     * Shared bounds buffer that getTextBounds fills for each label before it is positioned.
     */
    private val rectLazy = lazy { Rect() }
    private val mRect: Rect
        get() = rectLazy.value
    val mPaint: Paint
        get() = paintLazy.value

    /**
     * Lets the view be inflated from XML; attrs is ignored and nothing is configured until
     * applyWidget runs.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context)

    init {

        // Base label size; onDraw overwrites it for the ordinals it handles.
        mPaint.textSize =WidgetUtils.dpToPx(30).toFloat()

        mPaint.typeface = typeface
        mPaint.isAntiAlias = true
        mPaint.typeface = typeface
    }

    /**
     * Stores the style and model, splits each hex color into an RGB color and a separate alpha,
     * and scales the shadow to the widget size. It measures and lays out the view at width ×
     * height before requesting a redraw.
     */
    fun applyWidget(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel
        this.viewWidth = width
        this.viewHeight = height
        handColor = WidgetUtils.parseHexColor(widgetModel.themeColor)
        handAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
        typeface = widgetModel.typeface
        accentColor = WidgetUtils.parseHexColor(widgetModel.backColor)
        bgAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)

        // Larger widgets get proportionally larger shadows; for example a shadowValue of 4 on an
        // extra-large style gives a blur radius of 4 × 5 = 20.
        val  multipler  = when {
            widgetStyle.isExtraLarge -> {
                5f
            }
            widgetStyle.isLarge || widgetStyle.isMedium -> {
                3.5f
            }
            else -> {
                1f
            }
        }
        shadowRadius = widgetModel.shadowValue * multipler
        shadowColor = widgetModel.shadowColor
        shadowDx = widgetModel.shadowX * multipler
        shadowDy = widgetModel.shadowY * multipler
        // Transparent by default; only "small_" styles replace it with a background below.
        this.setBackgroundColor(Color.TRANSPARENT)


        // A backImage is used as given when present. Otherwise a solid bitmap in accentColor is
        // built, and bgAlpha is applied only in that case.
        if (widgetStyle.name.startsWith("small_")){
            widgetModel.backImage?.let {
                this.background = WidgetUtils.toRoundedDrawable(it)
            }?:run {
                WidgetUtils.createSolidBitmap( width,height,accentColor)?.let {
                    this.background = WidgetUtils.toRoundedDrawable(it)
                    this.background.alpha = bgAlpha
                }
            }

        }
        // The view sizes and places itself at (0, 0) with the requested size, and
        // setMeasuredDimension fixes the measured size to viewWidth × viewHeight.
        measure(width, height)
        layout(0,0,width, height)
        setMeasuredDimension(this.viewWidth, this.viewHeight)
        invalidate()
    }



    override  fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // From here on every coordinate is relative to the view center, and rotations turn about
        // it.
        canvas.translate((viewWidth / 2).toFloat(), (viewHeight / 2).toFloat())
        mPaint.typeface = typeface
        // style-specific text size and hand widths, keyed by the style's ordinal
        when (widgetStyle.ordinal) {
            // Ordinals 2, 3, 49 and 92 use a 40dp text size and equal 12dp hands.
            2, 3, 49, 92 -> {

                mPaint.textSize = WidgetUtils.dpToPx(40).toFloat()
                minuteHandWidth = WidgetUtils.dpToPx(12).toFloat()
                hourHandWidth = WidgetUtils.dpToPx(12).toFloat()
                numberOffset = WidgetUtils.dpToPx(0).toFloat()

            }
            // The two calendar variants named here get 45dp text; the third ordinal keeps 40dp.
            5, 51, 94 -> {
                mPaint.textSize =  when(widgetStyle) {
                    WidgetStyle.large_clock_dots_with_number_calendar -> WidgetUtils.dpToPx(45).toFloat()
                    WidgetStyle.medium_clock_dots_with_number_calendar -> WidgetUtils.dpToPx(45).toFloat()
                    else -> WidgetUtils.dpToPx(40).toFloat()
                }
                minuteHandWidth = WidgetUtils.dpToPx(7).toFloat()
                hourHandWidth = WidgetUtils.dpToPx(7).toFloat()
                numberOffset = WidgetUtils.dpToPx(0).toFloat()

            }
            4, 50, 93 -> {
                mPaint.textSize = when(widgetStyle) {
                    WidgetStyle.medium_clock_sharp_calendar -> WidgetUtils.dpToPx(45).toFloat()
                    else -> WidgetUtils.dpToPx(40).toFloat()
                }
                minuteHandWidth = WidgetUtils.dpToPx(7).toFloat()
                hourHandWidth = WidgetUtils.dpToPx(10).toFloat()
                numberOffset = WidgetUtils.dpToPx(0).toFloat()

            }

            7, 53, 96 -> {
                mPaint.textSize = when(widgetStyle) {
                    WidgetStyle.large_clock_simple_calendar -> WidgetUtils.dpToPx(40).toFloat()
                    WidgetStyle.medium_clock_simple_calendar -> WidgetUtils.dpToPx(45).toFloat()
                    else -> WidgetUtils.dpToPx(40).toFloat()
                }
                minuteHandWidth = WidgetUtils.dpToPx(7).toFloat()
                hourHandWidth = WidgetUtils.dpToPx(7).toFloat()
                numberOffset = WidgetUtils.dpToPx(0).toFloat()

            }

            // Retro styles move the labels inward by 5dp and pull the ring 30–35dp in from the
            // edge.
            6, 52, 95 -> {
                mPaint.textSize = when(widgetStyle) {
                    WidgetStyle.large_clock_retro_calendar -> WidgetUtils.dpToPx(45).toFloat()
                    WidgetStyle.medium_clock_retro_calendar -> WidgetUtils.dpToPx(50).toFloat()
                    else -> WidgetUtils.dpToPx(40).toFloat()
                }
                minuteHandWidth = WidgetUtils.dpToPx(10).toFloat()
                hourHandWidth = WidgetUtils.dpToPx(10).toFloat()
                numberOffset = WidgetUtils.dpToPx(5).toFloat()
                ringInset = when(widgetStyle) {
                    WidgetStyle.large_clock_retro_calendar ->  WidgetUtils.dpToPx(35).toFloat()
                    WidgetStyle.medium_clock_retro_calendar ->  WidgetUtils.dpToPx(35).toFloat()
                    else -> WidgetUtils.dpToPx(30).toFloat()
                }
            }
            else -> { }

        }
        // Only the width is used, so a non-square view still gets a radius based on its width. For
        // instance, with padding at 10 px and ringInset at 40 px, a 400 px wide view gives (400 −
        // 20) / 2 − 40 = 150.
        clockRadius = (viewWidth.toFloat() - 2 * padding) / 2 - ringInset

        // outer ring: dotted for one style, solid for the retro styles
        when (widgetStyle.ordinal) {
            // A dotted ring: the PathDashPathEffect stamps a 10 px circle every 30 px along the
            // circle. A 2dp-on, 10dp-off DashPathEffect then replaces it and stays on mPaint after
            // this step.
            2 -> {
                mPaint.strokeWidth = padding
                mPaint.color = (handColor)
                mPaint.setShadowLayer(
                    shadowRadius,
                    shadowDx,
                    shadowDy,
                    WidgetUtils.parseHexColor(shadowColor)
                )
                mPaint.typeface = typeface
                mPaint.style = Paint.Style.STROKE

                var dashedLine1 = floatArrayOf( WidgetUtils.dpToPx(2).toFloat(),  WidgetUtils.dpToPx(10).toFloat())
                var dashPath = Path()
                dashPath.addOval(-5f, -5f, 5f, 5f, Path.Direction.CW)
                mPaint.pathEffect =
                    PathDashPathEffect(dashPath, 30f, 0f, PathDashPathEffect.Style.TRANSLATE)
                canvas.drawCircle(0f, 0f, clockRadius, mPaint)
                // draw interval
                var defaultLine = DashPathEffect(dashedLine1, 0f)
                mPaint.pathEffect = defaultLine

            }
            // Retro styles draw a solid stroked ring in the hand color and alpha.
            6, 52, 95 -> {
                mPaint.strokeWidth = padding
                mPaint.color = (handColor)
                mPaint.setShadowLayer(
                    shadowRadius,
                    shadowDx,
                    shadowDy,
                    WidgetUtils.parseHexColor(shadowColor)
                )
                mPaint.typeface = typeface
                mPaint.alpha = handAlpha
                mPaint.style = Paint.Style.STROKE
                canvas.drawCircle(0f, 0f, clockRadius, mPaint)
            }
            else -> { }
        }
        // The rotations add up, so step i sits at 6·i degrees, and after 60 steps the canvas is
        // back at its starting angle for the hands. Only every fifth step, at i = 5, 10 … 60,
        // draws a label, which gives the numbers 1 to 12.
        for (i in 1..60) {
            canvas.rotate(6f, 0f, 0f)

            mPaint.color = (handColor)
            mPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, WidgetUtils.parseHexColor(shadowColor))
            mPaint.alpha = handAlpha

            mPaint.typeface = typeface
            if (i % 5 == 0) {
                mPaint.strokeWidth = 4f
                // The save is matched by the restore after the label is drawn, which undoes the
                // translate and counter-rotation before the next step.
                canvas.save()

                mPaint.strokeWidth = 1f
                mPaint.style = Paint.Style.FILL
                // The number's bounds set how far in the label sits. Its center lands at
                // −clockRadius + numberOffset + numberPadding + half the text height along the
                // rotated up axis.
                mPaint.getTextBounds((i / 5).toString(), 0, (i / 5).toString().length, mRect)
                canvas.translate(
                    0f,
                    -clockRadius + numberOffset
                            + numberPadding
                            + mRect.height() / 2
                )
                // Cancels the accumulated 6·i rotation so the label stays upright; i = 15 places
                // an upright "3" at the 90° position.
                canvas.rotate(-6f * i)
                var text: String = (i / 5).toString()

                // Kept so the dot styles' enlarged size can be restored after each label.
                var fontSize = mPaint.textSize
                var drawFont: Boolean
                // some styles replace all or some hour numbers with a dot
                when (widgetStyle.ordinal) {
                    // Every hour becomes a dot character, drawn at 1.7 times the text size in the
                    // default typeface.
                    3, 49, 92 -> {
                        mPaint.style = Paint.Style.FILL
                        drawFont = true
                        mPaint.typeface = Typeface.DEFAULT
                        text = "・"
                        mPaint.textSize = (fontSize * 1.7f)
                    }
                    // Only 3, 6, 9 and 12 stay as numbers. For example, i = 20 gives 4, and 4 % 3
                    // ≠ 0, so a dot is drawn.
                    5, 51, 94 -> {
                        if ((i / 5) % 3 != 0) {
                            mPaint.typeface = Typeface.DEFAULT
                            text = "・"
                            drawFont = true
                        }else {
                            drawFont = false
                        }
                    }
                    else -> drawFont = false
                }
                // Dots are centered on their own glyph bounds. Numbers use the bounds measured
                // earlier: shifted left by half the width, with the baseline at half the height.
                if (drawFont) {
                    mPaint.getTextBounds(text, 0, text.length, mRect)
                    canvas.drawText(
                        text,
                        -(mRect.left + mRect.right) / 2f,
                        -(mRect.top + mRect.bottom) / 2f,
                        mPaint
                    )

                } else canvas.drawText(
                    text,
                    -mRect.width() / 2f,
                    mRect.height() / 2f,
                    mPaint
                )
                canvas.restore()
                mPaint.typeface = typeface
                mPaint.textSize = (fontSize)
            }
        }

        val calendar = Calendar.getInstance()
        // Calendar.HOUR is the 12-hour field, 0–11, which matches the 360 / 12 degrees-per-hour
        // scale.
        var hour = calendar.get(Calendar.HOUR)
        val minute = calendar[Calendar.MINUTE]
        val second = calendar[Calendar.SECOND]
        var minutesWidth = 0f
        when (widgetStyle.ordinal) {
            // These hands are built along the +x axis, which points at 3 o'clock, so 9 hours and
            // 45 minutes are added to turn them upright. At 12:00 both angles are 270°, which
            // points straight up.
            4, 50, 93 -> {
                // pointed hands drawn as paths
                hour = hour + 9
                var hourWidth = 360f * (hour + minute / 60f) / 12
                minutesWidth = 360f * (45 + (minute + second / 60f)) / 60
                canvas.save()
                mPaint.color = (handColor)
                mPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, WidgetUtils.parseHexColor(shadowColor))
                mPaint.alpha = handAlpha
                mPaint.style = Paint.Style.FILL
                mPaint.strokeWidth = hourHandWidth
                mPaint.typeface = typeface
                mPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, WidgetUtils.parseHexColor(shadowColor))
                // The hand tapers from a base 4 × halfWidth wide, equal to hourHandWidth, to half
                // that at its tip. The minute path below reuses this halfWidth, and with FILL
                // style strokeWidth has no effect on either shape.
                val halfWidth = hourHandWidth / 4

                LoggerHolder.logger.fourth()
                val hourBridge = Path()
                // The hour hand reaches 0.4 of clockRadius; the minute hand reaches 3.5 / 5.5,
                // about 0.64.
                val middleLength = clockRadius / 2.5f
                hourBridge.moveTo(0f, -halfWidth * 2)
                hourBridge.lineTo(middleLength, -halfWidth)
                hourBridge.lineTo(middleLength, halfWidth)
                hourBridge.lineTo(0f, halfWidth * 2)
                canvas.save()
                canvas.rotate(hourWidth, 0f, 0f)
                canvas.drawPath(hourBridge, mPaint)
                canvas.restore()

                canvas.save()
                mPaint.color = (handColor)
                mPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, WidgetUtils.parseHexColor(shadowColor))
                mPaint.alpha = handAlpha
                mPaint.strokeWidth = minuteHandWidth
                mPaint.typeface = typeface
                val minutesBridge = Path()
                val middleMinutesLength = clockRadius * 3.5f / 5.5f
                minutesBridge.moveTo(0f, -halfWidth * 2)
                minutesBridge.lineTo(middleMinutesLength, -halfWidth)
                minutesBridge.lineTo(middleMinutesLength, halfWidth)
                minutesBridge.lineTo(0f, halfWidth * 2)

                canvas.save()
                canvas.rotate(minutesWidth, 0f, 0f)
                canvas.drawPath(minutesBridge, mPaint)
                canvas.restore()
            }
            else -> {
                // rounded rectangle hands
                minutesWidth = 360f * (minute + second / 60f) / 60
                // These rectangles extend from the center toward −y, so no offset is needed. At
                // 3:30 the hour hand turns 360 × 3.5 / 12 = 105° and the minute hand 360 × 30 / 60
                // = 180°.
                var hours = 360f * (hour + minute / 60f) / 12
                canvas.save()
                canvas.rotate(hours, 0f, 0f)

                var topRect = RectF(
                    -hourHandWidth / 2, -clockRadius / 2.5f,
                    hourHandWidth / 2, 0f
                )
                mPaint.color = (handColor)
                mPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, WidgetUtils.parseHexColor(shadowColor))
                mPaint.alpha = handAlpha
                mPaint.style = Paint.Style.FILL
                mPaint.strokeWidth = hourHandWidth
                mPaint.typeface = typeface
                canvas.drawRoundRect(topRect, cornerRadius, cornerRadius, mPaint)
                canvas.restore()

                canvas.save()
                canvas.rotate(minutesWidth, 0f, 0f)
                var minutesBridge = RectF(-minuteHandWidth/2, -clockRadius* 3.5f/ 5.5f,
                    minuteHandWidth/2, 0f)

                mPaint.color = (handColor)
                mPaint.setShadowLayer(shadowRadius,shadowDx,shadowDy, WidgetUtils.parseHexColor(shadowColor))
                mPaint.alpha = handAlpha

                mPaint.strokeWidth = minuteHandWidth
                mPaint.typeface = typeface

                canvas.drawRoundRect(minutesBridge, cornerRadius,cornerRadius, mPaint)
                canvas.restore()
            }
        }

        when (widgetStyle.ordinal) {
            // The cap is a 6 × dotRadius disc in the current hand color, covered by a 3 ×
            // dotRadius disc in accentColor at bgAlpha, which leaves a ring.
            2, 6, 52, 95 -> {
                //draw center hollow circle
                mPaint.style = Paint.Style.FILL
                canvas.drawCircle(0f, 0f, dotRadius * 6, mPaint)
                //draw center circle
                mPaint.color = (accentColor)
                mPaint.alpha = bgAlpha
                canvas.drawCircle(0f, 0f, dotRadius * 3, mPaint)

            }
            // Ordinal 96 is listed here with the full 6× cap, while 7 and 53 get the 5× cap below.
            3, 49, 92, 96 -> {
                mPaint.style = Paint.Style.FILL
                canvas.drawCircle(0f, 0f, dotRadius * 6, mPaint)
            }
            4, 50, 93 ->

                 {
                    mPaint.style = Paint.Style.FILL
                    canvas.drawCircle(0f, 0f, dotRadius * 3, mPaint)
            }
            5, 51, 94 ->

                {
                    mPaint.style = Paint.Style.FILL
                    canvas.drawCircle(0f, 0f, dotRadius * 4, mPaint)
                }
            7, 53 -> {
                mPaint.style = Paint.Style.FILL
                canvas.drawCircle(0f, 0f, dotRadius * 5, mPaint)
            }
            else -> { }
        }

        // Each frame asks for the next one about a second later, so the hands follow the clock for
        // as long as the view keeps being drawn.
        postInvalidateDelayed(1000)


    }



    /**
     * Uses the View default measuring; applyWidget sets the actual size.
     */
    override  fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    companion object {

        val defaultValue = 0
    }
}
