/*
 * Renders a clock widget at a fixed pixel size. render stores the style and model in the public
 * fields, then rebuilds the label and battery layout from snapshots taken at construction, so
 * repeated renders on one instance do not pile up changes. It then picks a background (the model's
 * image, or else a solid bitmap of the background color with its alpha) and applies the typeface
 * and theme color to the time and date labels. It fills the labels from the current date, styles
 * the battery view, and adjusts sizes and margins per style and then per font name. Finally it
 * measures and lays itself out at the given size, so it can be drawn without a parent layout pass.
 */
package widget2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.sytenia.model.WidgetSetModel
import app.binding.ClockBatteryWidgetBinding
import logging.LoggerHolder
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import app.widget4.WidgetHelper
import java.util.Date

class ClockWidgetView2(context: Context) : ConstraintLayout(context, null, 0) {

    /**
     * Inflated and attached in init. The property initializers below read child layout params from
     * it, which works because Kotlin runs init blocks and initializers in declaration order.
     */
    private val binding: ClockBatteryWidgetBinding

    init {
        binding = ClockBatteryWidgetBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Copies of the label params as inflated. The large-style branch edits the labels' params in
     * place (width, leftToLeft, margins), so render starts each call from fresh copies of these.
     */
    private val initialTimeLabelParams = ConstraintLayout.LayoutParams(binding.timeLabel.layoutParams as ConstraintLayout.LayoutParams)
    private val initialDateLabelParams = ConstraintLayout.LayoutParams(binding.dateLabel.layoutParams as ConstraintLayout.LayoutParams)
    private val initialDateLabelAlignment = binding.dateLabel.textAlignment
    /**
     * Inflated battery size. Some styles overwrite it with 100 x 50 dp, so render restores it on
     * every call.
     */
    private val initialBatteryWidth = binding.batteryView.layoutParams.width
    private val initialBatteryHeight = binding.batteryView.layoutParams.height

    /**
     * Overwritten by every render call; these defaults only matter before the first render.
     */
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    fun render(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        binding.apply {
            root.layoutParams.width = width
            root.layoutParams.height = height
            this@ClockWidgetView2.widgetStyle = widgetStyle
            this@ClockWidgetView2.widgetModel = widgetModel
            widgetModel.backColor
            LoggerHolder.logger.log()
            batteryView.visibility = View.VISIBLE
            batteryView.layoutParams.width = initialBatteryWidth
            batteryView.layoutParams.height = initialBatteryHeight
            // Each render makes a new copy, so the in-place edits made later never reach the saved
            // snapshot.
            timeLabel.layoutParams = ConstraintLayout.LayoutParams(initialTimeLabelParams)
            dateLabel.layoutParams = ConstraintLayout.LayoutParams(initialDateLabelParams)
            dateLabel.textAlignment = initialDateLabelAlignment
            // This hides the battery for small_time_date. The battery and label layout are reset
            // above, so each render starts from the initial layout.
            if (widgetStyle == WidgetStyle.small_time_date) {
                batteryView.visibility = View.GONE
            }
            // Color and alpha are parsed separately from the same hex string and passed as a pair
            // to each styling call.
            val themeColorInt = WidgetUtils.parseHexColor(this@ClockWidgetView2.widgetModel.themeColor)
            val themeAlpha = WidgetUtils.parseAlphaFromHex(this@ClockWidgetView2.widgetModel.themeColor)
            var bgColorInt = WidgetUtils.parseHexColor(this@ClockWidgetView2.widgetModel.backColor)
            var bgAlpha = WidgetUtils.parseAlphaFromHex(this@ClockWidgetView2.widgetModel.backColor)
            var savedBackImage: Bitmap? = this@ClockWidgetView2.widgetModel.backImage
            // medium and large widgets draw no background of their own
            if (this@ClockWidgetView2.widgetModel.activeStyle.name.startsWith("medium") || this@ClockWidgetView2.widgetModel.activeStyle.name.startsWith("large")) {
                savedBackImage = null
                bgColorInt = 0
                bgAlpha = 0
            }
            // If there is no image and createSolidBitmap returns null, the transparent color set
            // here stays. Example: with no image and a background alpha of 128, a width x height
            // bitmap in bgColorInt is wrapped as a rounded drawable and drawn at alpha 128.
            setBackgroundColor(Color.TRANSPARENT)
            if (savedBackImage != null) {
                background = WidgetUtils.toRoundedDrawable(savedBackImage)
            } else {
                val solidBitmap = WidgetUtils.createSolidBitmap(width, height, bgColorInt)
                if (solidBitmap != null) {
                    background = WidgetUtils.toRoundedDrawable(solidBitmap)
                    background.alpha = bgAlpha
                }
            }
            this@ClockWidgetView2.widgetModel.backColor
            LoggerHolder.logger.log()
            // One typeface goes to both labels and is later handed to the battery view as well.
            val typeface2 = this@ClockWidgetView2.widgetModel.typeface
            timeLabel.typeface = typeface2
            dateLabel.typeface = typeface2
            this@ClockWidgetView2.widgetModel.backColor
            LoggerHolder.logger.log()
            WidgetUtils.applyWidgetTextStyle(timeLabel, themeColorInt, themeAlpha, this@ClockWidgetView2.widgetModel, false)
            WidgetUtils.applyWidgetTextStyle(dateLabel, themeColorInt, themeAlpha, this@ClockWidgetView2.widgetModel, false)
            this@ClockWidgetView2.widgetModel.backColor
            LoggerHolder.logger.log()
            // large_date_calendar puts month/day in the big label and the upper-case weekday in
            // the small one. Every other style shows the time in the model's timeFormatType over a
            // date header.
            if (this@ClockWidgetView2.widgetStyle == WidgetStyle.large_date_calendar) {
                timeLabel.text = WidgetHelper.formatMonthDay(Date())
                dateLabel.text = WidgetHelper.formatWeekdayUpper(Date())
            } else {
                val options = this@ClockWidgetView2.widgetModel.options
                timeLabel.text = WidgetHelper.formatTime(Date(), options.timeFormatType)
                dateLabel.text = WidgetHelper.formatDateHeader(Date())
            }
            this@ClockWidgetView2.widgetModel.backColor
            LoggerHolder.logger.log()
            // For this one style the model's background color and alpha are re-read, so the
            // battery gets them even if the activeStyle check zeroed them.
            if (this@ClockWidgetView2.widgetStyle == WidgetStyle.medium_digitalclock_date_battery_with_number) {
                bgColorInt = WidgetUtils.parseHexColor(this@ClockWidgetView2.widgetModel.backColor)
                bgAlpha = WidgetUtils.parseAlphaFromHex(this@ClockWidgetView2.widgetModel.backColor)
            }
            batteryView.applyStyle(
                themeColorInt,
                themeAlpha,
                bgColorInt,
                bgAlpha,
                this@ClockWidgetView2.widgetStyle,
                typeface2
            )
            // This branches on the enum ordinal, so reordering the WidgetStyle constants changes
            // which styles take the first two arms.
            when (this@ClockWidgetView2.widgetStyle.ordinal) {
                62, 63 -> {
                    batteryView.visibility = View.GONE
                    // setBackgroundColor swaps a non-color background for a ColorDrawable, so this
                    // drops the rounded drawable chosen above. The same happens in the medium and
                    // large paths.
                    setBackgroundColor(Color.TRANSPARENT)
                }
                // Only this ordinal and one medium style force a fixed 100 x 50 dp battery.
                17 -> {
                    batteryView.apply {
                        layoutParams.width = WidgetUtils.dpToPx(100)
                        layoutParams.height = WidgetUtils.dpToPx(50)
                    }
                }
                else -> {
                    if (this@ClockWidgetView2.widgetStyle.isMedium()) {
                        setBackgroundColor(Color.TRANSPARENT)
                        if (this@ClockWidgetView2.widgetStyle == WidgetStyle.medium_digitalclock_date_battery_with_number) {
                            batteryView.apply {
                                layoutParams.width = WidgetUtils.dpToPx(100)
                                layoutParams.height = WidgetUtils.dpToPx(50)
                            }
                        }
                    }
                    // Large styles hide the battery and drop the background. The time label wraps
                    // its content, and the date label aligns its left edge to the time label and
                    // its text to the start.
                    if (this@ClockWidgetView2.widgetStyle.isLarge()) {
                        batteryView.visibility = View.GONE
                        setBackgroundColor(Color.TRANSPARENT)
                        (timeLabel.layoutParams as ConstraintLayout.LayoutParams).apply {
                            this.width = ViewGroup.LayoutParams.WRAP_CONTENT
                            timeLabel.layoutParams = this
                        }
                        (dateLabel.layoutParams as ConstraintLayout.LayoutParams).apply {
                            dateLabel.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                            leftToLeft = timeLabel.id
                            dateLabel.layoutParams = this
                        }
                        (timeLabel.layoutParams as ViewGroup.MarginLayoutParams).apply {
                            // large_digitalclock* and large_date_calendar* styles get 50 dp left
                            // and bottom margins; other large styles get 50 dp right and bottom.
                            // The listed styles then set the left margin to -5 dp. For example,
                            // large_digitalclock_date_calendar ends with left -5 dp, right 0 and
                            // bottom 50 dp.
                            if (this@ClockWidgetView2.widgetStyle.name.startsWith("large_digitalclock") || this@ClockWidgetView2.widgetStyle.name.startsWith("large_date_calendar")) {
                                setMargins(WidgetUtils.dpToPx(50), 0, 0, WidgetUtils.dpToPx(50))
                            } else {
                                setMargins(0, 0, WidgetUtils.dpToPx(50), WidgetUtils.dpToPx(50))
                            }
                            if (this@ClockWidgetView2.widgetStyle == WidgetStyle.large_digitalclock_date_battery_calendar ||
                                this@ClockWidgetView2.widgetStyle == WidgetStyle.large_digitalclock_date_battery_with_number ||
                                this@ClockWidgetView2.widgetStyle == WidgetStyle.large_digitalclock_date_calendar ||
                                this@ClockWidgetView2.widgetStyle == WidgetStyle.large_date_calendar_slash ||
                                this@ClockWidgetView2.widgetStyle == WidgetStyle.large_date_calendar_slash ||
                                this@ClockWidgetView2.widgetStyle == WidgetStyle.large_date_calendar_slash
                            ) {
                                leftMargin = -WidgetUtils.dpToPx(5)
                            }
                            // Reassigning the same params object makes the view take up the
                            // in-place edits, because setLayoutParams requests a new layout.
                            timeLabel.layoutParams = this
                        }
                    }
                }
            }
            val fw = this@ClockWidgetView2.widgetModel.fontName
            val timeL = binding.timeLabel
            val dateL = binding.dateLabel

            // Only three font names get tuning here, and it applies whatever the style; other
            // fonts keep the style-based layout. This block runs after the style branches, and the
            // textSize setter uses sp units, so 120f means 120 sp.
            when (fw) {
                "CharterNew" -> {
                    WidgetUtils.setMargins(timeL, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(55))
                    WidgetUtils.setMargins(dateL, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                    timeL.textSize = 120f
                    dateL.textSize = 38f
                }

                "NimbusRomNo9L" -> {
                    WidgetUtils.setMargins(timeL, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(50))
                    WidgetUtils.setMargins(dateL, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-4), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                    timeL.textSize = 110f
                    dateL.textSize = 40f
                }

                "SofiaCondensedNew" -> {
                    WidgetUtils.setMargins(timeL, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(50))
                    WidgetUtils.setMargins(dateL, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                    timeL.textSize = 120f
                    dateL.textSize = 40f
                }
            }

            // The view measures and lays itself out at the requested size so its children get
            // positions without a parent pass. setMeasuredDimension then pins the measured size to
            // width x height.
            measure(width, height)
            layout(0, 0, width, height)
            setMeasuredDimension(width, height)
            invalidate() // Force a redraw
        }
    }
}
