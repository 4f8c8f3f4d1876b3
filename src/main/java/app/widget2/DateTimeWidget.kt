/*
 * Fills a battery-panel layout with the current time or date, theme colors, a background and
 * per-font spacing, then forces itself to a fixed pixel size. Callers build the view and then call
 * render, which stores its style and model arguments and reads the clock once at that moment. The
 * style decides which strings go into the two labels and whether the battery panel is styled or
 * hidden. The model's font name decides margins and text sizes.
 */
package app.widget2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.BatteryPanelBinding
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import app.widget4.WidgetHelper
import com.sytenia.model.WidgetSetModel
import java.util.Date

class DateTimeWidget @JvmOverloads constructor(
    context: Context
) : ConstraintLayout(context, null, 0) {
    /**
     * Inflated and attached to this view once at construction, so every render call reuses the
     * same child views.
     */
    private val binding: BatteryPanelBinding = BatteryPanelBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * These hold the arguments of the latest render call and are overwritten on each call. Nothing
     * in this class reads them back.
     */
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    fun render(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        val rootLayout = binding.rootLayout
        val batteryPanel = binding.batteryView
        val dateLabel = binding.percentText
        val timeLabel = binding.statusText
        // Writes into the root child's existing layout params object instead of assigning new
        // params.
        rootLayout.layoutParams.width = width
        rootLayout.layoutParams.height = height
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        // Color and alpha both come from the same themeColor string. The background values below
        // come from backColor in the same way.
        val colorValue = WidgetUtils.parseHexColor(widgetModel.themeColor)
        val alphaValue = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)

        val bColorValue = WidgetUtils.parseHexColor(widgetModel.backColor)
        val bAlphaValue = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)
        val typefaceValue = widgetModel.typeface

        // Cleared to transparent first. If there is no backImage and no solid bitmap can be made,
        // the view then shows no background left over from an earlier render.
        setBackgroundColor(0X00000000)
        widgetModel.backImage?.let { bitmap ->
            background = WidgetUtils.toRoundedDrawable(bitmap)
        } ?: run {

            val backBitmap = WidgetUtils.createSolidBitmap(width,height, bColorValue)
            backBitmap?.let { bitmap ->
                background = WidgetUtils.toRoundedDrawable(bitmap)
                // The backColor alpha is applied only to the solid-color background. A backImage
                // drawable is not given this alpha here.
                background.alpha = bAlphaValue
            }
        }

        val bottomView = binding.footerLayout
        timeLabel.typeface = typefaceValue
        dateLabel.typeface = typefaceValue
        // In large_date, timeLabel holds the month and day and dateLabel the uppercase weekday.
        // Every other style puts the time, formatted by the model's timeFormatType, in timeLabel
        // and a date header in dateLabel.
        if(widgetStyle == WidgetStyle.large_date) {
            timeLabel.text = WidgetHelper.formatMonthDay(Date())
            WidgetUtils.applyWidgetTextStyle(timeLabel, colorValue, alphaValue, widgetModel, false)

            dateLabel.text = WidgetHelper.formatWeekdayUpper(Date())
            WidgetUtils.applyWidgetTextStyle(dateLabel, colorValue, alphaValue, widgetModel, false)

        }
        else {
            val options = widgetModel.options.timeFormatType
            timeLabel.text = WidgetHelper.formatTime(Date(),options)
            WidgetUtils.applyWidgetTextStyle(timeLabel, colorValue, alphaValue, widgetModel, false)

            dateLabel.text = WidgetHelper.formatDateHeader(Date())
            WidgetUtils.applyWidgetTextStyle(dateLabel, colorValue, alphaValue, widgetModel, false)
        }

        // Only the two battery clock styles style the panel. The numbered variant gets 56 by 28
        // dp, and the other gets 40 by 20 dp.
        if(widgetStyle == WidgetStyle.large_digitalclock_battery || widgetStyle == WidgetStyle.large_digitalclock_battery_with_number) {
            batteryPanel.applyStyle(colorValue, alphaValue, bColorValue, bAlphaValue, widgetStyle, typefaceValue)
            if(widgetStyle == WidgetStyle.large_digitalclock_battery_with_number){
                batteryPanel.layoutParams.width = WidgetUtils.dpToPx(56)
                batteryPanel.layoutParams.height = WidgetUtils.dpToPx(28)
            }
            else {
                batteryPanel.layoutParams.width = WidgetUtils.dpToPx(40)
                batteryPanel.layoutParams.height = WidgetUtils.dpToPx(20)
            }
        }
        else{
            // GONE removes the panel from layout, so it takes no space.
            batteryPanel.visibility = View.GONE
        }

        // Margins and text sizes are tuned per font. Any font name other than these three leaves
        // margins and sizes as they already are. Text sizes here are in sp, for example 66 for the
        // time label.
        if(widgetModel.fontName == "CharterNew") {
            WidgetUtils.setViewMargins(bottomView, WidgetUtils.dpToPx(16), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(15))
            WidgetUtils.setViewMargins(timeLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(10), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-5))
            WidgetUtils.setViewMargins(dateLabel, WidgetUtils.dpToPx(4), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
            timeLabel.textSize = 66f
            dateLabel.textSize = 24f
        }
        else if(widgetModel.fontName == "NimbusRomNo9L") {
            WidgetUtils.setViewMargins(bottomView, WidgetUtils.dpToPx(12), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(10))
            WidgetUtils.setViewMargins(timeLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(10), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-16))
            WidgetUtils.setViewMargins(dateLabel, WidgetUtils.dpToPx(4), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
            timeLabel.textSize = 62f
            dateLabel.textSize = 22f
        }
        else if(widgetModel.fontName == "SofiaCondensedNew") {
            WidgetUtils.setViewMargins(bottomView, WidgetUtils.dpToPx(16), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(16))
            WidgetUtils.setViewMargins(timeLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(10), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-4))
            WidgetUtils.setViewMargins(dateLabel, WidgetUtils.dpToPx(4), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
            timeLabel.textSize = 66f
            dateLabel.textSize = 24f
        }


        // Measures and lays the view out in place, from 0,0 to width by height, so it has its size
        // without a parent layout pass. setMeasuredDimension then pins the measured size to the
        // same width and height.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }
}
