/*
 * Renders a date widget that shows the current month and day with the weekday, laid out by
 * WidgetStyle and font. The constructor inflates a child layout and binds the date and time
 * labels. update stores the style and model, sets an optional background and fills both labels
 * from the current date. It then adjusts widths, constraints, margins and text sizes before
 * measuring and laying out at the given pixel size. The steps run in a fixed order: background,
 * text, transparency adjustments, then per-font tuning, so later steps override earlier ones on
 * the same label.
 */
package widget2

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.DateWidgetBinding
import logging.LoggerHolder
import app.ui.applyWidgetTextStyle
import app.ui.createSolidBitmap
import app.ui.dpToPx
import app.ui.parseAlphaFromHex
import app.ui.parseHexColor
import app.ui.setMargins
import app.ui.toRoundedDrawable
import views.ViewFinder
import app.widget.WidgetStyle
import app.widget4.WidgetHelper
import com.sytenia.model.WidgetSetModel
import java.util.Date

class DateWidgetView(context: Context) : ConstraintLayout(context, null, 0) {

    private val binding: DateWidgetBinding

    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    init {

        // Inflate the layout
        val view = LayoutInflater.from(context).inflate(2131559113, this, false)
        addView(view)
        // Bind the child views; a missing one raises NullPointerException
        val layout = view as ConstraintLayout
        // missingId tracks the lookup in progress, so the exception names the first absent label;
        // the binding gets the root twice, then the date and time labels.
        binding = run {
            var missingId = 2131362186
            val dateLabel = ViewFinder.findChildViewById(2131362186, view) as TextView?
            if (dateLabel != null) {
                missingId = 2131363467
                val timeLabel = ViewFinder.findChildViewById(2131363467, view) as TextView?
                if (timeLabel != null) {
                    return@run DateWidgetBinding(layout, layout, dateLabel, timeLabel)
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    fun update(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        val root = binding.root
        val dateLabel = binding.dateLabel
        val timeLabel = binding.timeLabel
        // The pixel sizes are written into the root's existing layout params and reused for the
        // background bitmap and the final layout pass.
        root.layoutParams.width = width
        root.layoutParams.height = height

        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        // Set colors and alphas
        val textColor = parseHexColor(widgetModel.themeColor)
        val textAlpha = parseAlphaFromHex(widgetModel.themeColor)

        val backColor = parseHexColor(widgetModel.backColor)
        val backAlpha: Int = parseAlphaFromHex(widgetModel.backColor)


        setBackgroundColor(Color.TRANSPARENT)
        // Only styles whose name starts with small_ get a background; every other style keeps the
        // transparent color set above. An image is used as is, backAlpha applies only to the solid
        // bitmap, and a null bitmap leaves the view transparent.
        if (widgetStyle.name.startsWith("small_")) {

            val backImage = widgetModel.backImage
            if (backImage != null) {
                background = backImage.toRoundedDrawable()
            } else {
                val bitmap = createSolidBitmap(width, height, backColor)
                if (bitmap != null) {
                    background = bitmap.toRoundedDrawable()
                    background.alpha = backAlpha
                    LoggerHolder.logger.log()
                }
            }

        }

        // Plain styles use the helper's month-day format, and slash styles join the separately
        // formatted month and day, so "3" and "5" become "3/5". Any other style leaves timeLabel's
        // text as it was.
        if (widgetStyle == WidgetStyle.small_date || widgetStyle == WidgetStyle.medium_date_calendar || widgetStyle == WidgetStyle.large_date_calendar) {
            timeLabel.text = WidgetHelper.formatMonthDay(Date())
        } else if (widgetStyle == WidgetStyle.small_date_calendar_slash || widgetStyle == WidgetStyle.medium_date_calendar_slash || widgetStyle == WidgetStyle.large_date_calendar_slash) {
            val now = Date()

            val month = WidgetHelper.formatDate(now, "M")
            val day = WidgetHelper.formatDate(now, "d")
            timeLabel.text = "$month/$day"
        }


        applyWidgetTextStyle(timeLabel, textColor, textAlpha, widgetModel, false)

        // The weekday from the helper is uppercased, whatever case it returns.
        val dayOfWeek = WidgetHelper.formatWeekdayLower(Date()).uppercase()

        dateLabel.text = dayOfWeek

        applyWidgetTextStyle(dateLabel, textColor, textAlpha, widgetModel, false)


        val typeface = widgetModel.getTypeface()
        // Set after both style calls, so this typeface is the one the labels keep.
        timeLabel.typeface = typeface
        dateLabel.typeface = typeface


        // For styles reporting a transparent background, this replaces any small_ background drawn
        // earlier.
        if (widgetStyle.hasTransparentBackground()) {
            setBackgroundColor(Color.TRANSPARENT)
            // The time label wraps its text, and the date label's 0 width is ConstraintLayout's
            // match-constraint, with its left edge tied to the time label's left so both start
            // together. The -5dp margin shifts the time label slightly left.
            if (widgetStyle == WidgetStyle.large_date_calendar) {
                timeLabel.layoutParams = (timeLabel.layoutParams as ConstraintLayout.LayoutParams).apply {
                    this.width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                dateLabel.layoutParams = (dateLabel.layoutParams as ConstraintLayout.LayoutParams).apply {
                    this.width = 0
                }
                dateLabel.layoutParams = (dateLabel.layoutParams as ConstraintLayout.LayoutParams).apply {
                    leftToLeft = timeLabel.id
                }
                dateLabel.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                timeLabel.layoutParams = (timeLabel.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    leftMargin = -(5.dpToPx())
                }
            } else {
                // Other transparent styles inset the time label 50dp from the left and bottom.
                timeLabel.layoutParams = (timeLabel.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    setMargins(
                        50.dpToPx(),
                        0,
                        0,
                        50.dpToPx()
                    )
                }
            }

        }


        // Font tuning runs after the transparency block, so for the listed fonts these margins are
        // applied last. textSize is in scaled pixels, and an unlisted font changes nothing here.
        if (widgetStyle == WidgetStyle.large_date_calendar) {
            if (widgetModel.fontName == "CharterNew") {
                timeLabel.setMargins(10.dpToPx(), 0.dpToPx(), 0.dpToPx(), (-20).dpToPx())
                dateLabel.setMargins(0.dpToPx(), 10.dpToPx(), 0.dpToPx(), 0.dpToPx())
                timeLabel.textSize = 130f
                dateLabel.textSize = 60f

            } else if (widgetModel.fontName == "NimbusRomNo9L") {
                timeLabel.setMargins(10.dpToPx(), 40.dpToPx(), 0.dpToPx(), 0.dpToPx())
                dateLabel.setMargins(0.dpToPx(), (-20).dpToPx(), 0.dpToPx(), 10.dpToPx())
                timeLabel.textSize = 120f
                dateLabel.textSize = 48f

            } else if (widgetModel.fontName == "SofiaCondensedNew") {
                timeLabel.setMargins(10.dpToPx(), 0.dpToPx(), 0.dpToPx(), (-30).dpToPx())
                dateLabel.setMargins(0.dpToPx(), 10.dpToPx(), 0.dpToPx(), 0.dpToPx())
                timeLabel.textSize = 130f
                dateLabel.textSize = 60f
            }
        } else if (widgetStyle == WidgetStyle.medium_date_calendar) {
            // In the medium style, CharterNew and SofiaCondensedNew leave dateLabel's text size as
            // it was.
            if (widgetModel.fontName == "CharterNew") {
                timeLabel.setMargins(0.dpToPx(), 0.dpToPx(), 0.dpToPx(), 80.dpToPx())
                dateLabel.setMargins(0.dpToPx(), 10.dpToPx(), 0.dpToPx(), 0.dpToPx())

                timeLabel.textSize = 120f

            } else if (widgetModel.fontName == "NimbusRomNo9L") {
                timeLabel.setMargins(0.dpToPx(), 0.dpToPx(), 0.dpToPx(), 60.dpToPx())
                dateLabel.setMargins(0.dpToPx(), (-10).dpToPx(), 0.dpToPx(), 0.dpToPx())

                timeLabel.textSize = 100f
                dateLabel.textSize = 45f
            } else if (widgetModel.fontName == "SofiaCondensedNew") {
                timeLabel.setMargins(0.dpToPx(), 0.dpToPx(), 0.dpToPx(), 70.dpToPx())
                dateLabel.setMargins(0.dpToPx(), 5.dpToPx(), 0.dpToPx(), 0.dpToPx())
                timeLabel.textSize = 120f
            }
        } else {
            // Small widgets

            if (widgetModel.fontName == "CharterNew") {
                timeLabel.setMargins(0.dpToPx(), 0.dpToPx(), 0.dpToPx(), 76.dpToPx())
                dateLabel.setMargins(0.dpToPx(), 4.dpToPx(), 0.dpToPx(), 0.dpToPx())
            } else if (widgetModel.fontName == "NimbusRomNo9L") {
                timeLabel.setMargins(0.dpToPx(), 0.dpToPx(), 0.dpToPx(), 76.dpToPx())
                dateLabel.setMargins(0.dpToPx(), (-10).dpToPx(), 0.dpToPx(), 0.dpToPx())

                timeLabel.textSize = 100f
                dateLabel.textSize = 60f
            }
        }


        // Measure and lay out at the requested size, pin the measured size, and invalidate so the
        // new text and background draw.
        measure(
            width,
            height
        )
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)

        invalidate()
    }
}
