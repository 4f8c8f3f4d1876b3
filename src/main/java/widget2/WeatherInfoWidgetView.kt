/*
 * Renders a date-and-weather widget at a fixed pixel size. render stores the style and model and
 * sets the background from the model's image or a solid color bitmap. It fills the date, weekday,
 * weather icon, description and temperature range for the current date, styling each with the
 * theme color and alpha. Date and weekday then use the bold typeface and the rest the regular one,
 * and a medium-or-other split applies per-font margins and text sizes. Nothing is reset between
 * renders, so sizes or margins set for one font stay if the same instance is rendered again with a
 * font that does not touch them. It ends by measuring and laying itself out at the given size.
 */
package widget2

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.DateWeatherBinding
import com.sytenia.model.WidgetSetModel
import logging.LoggerHolder
import app.receiver.CommonUtils
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import app.widget4.WidgetHelper
import java.util.Date

class WeatherInfoWidgetView(context: Context) : ConstraintLayout(context, null, 0) {
    /**
     * Inflated and attached to this view in init, before any render call reads its children.
     */
    private val binding: DateWeatherBinding
    init {
        binding = DateWeatherBinding.inflate(LayoutInflater.from(context), this, true)
    }
    /**
     * Overwritten by every render call; these defaults only matter before the first render.
     */
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    fun render(
        widthPx: Int,
        heightPx: Int,
        widgetStyle: WidgetStyle,
        widgetModel: WidgetSetModel
    ) {
        binding.apply {
            root.layoutParams.width = widthPx
            root.layoutParams.height = heightPx
            this@WeatherInfoWidgetView.widgetStyle = widgetStyle
            this@WeatherInfoWidgetView.widgetModel = widgetModel
            // This local shadows the parameter with the field just assigned; both refer to the
            // same model object.
            val widgetModel = this@WeatherInfoWidgetView.widgetModel
            val themeColorInt = WidgetUtils.parseHexColor(widgetModel.themeColor)
            val themeAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
            val bgColor = WidgetUtils.parseHexColor(widgetModel.backColor)
            val bgAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)
            // The background is chosen as in the clock view: the model's image wins, otherwise a
            // rounded solid bitmap drawn at bgAlpha. If createSolidBitmap returns null, the
            // transparent color stays.
            setBackgroundColor(Color.TRANSPARENT)
            val backImage = widgetModel.backImage
            if (backImage != null) {
                background = WidgetUtils.toRoundedDrawable(backImage)
            } else {
                val solidBitmap = WidgetUtils.createSolidBitmap(widthPx, heightPx, bgColor)
                if (solidBitmap != null) {
                    background = WidgetUtils.toRoundedDrawable(solidBitmap)
                    background.alpha = bgAlpha
                }
            }
            // One Date instance feeds every label and weather lookup, so all of them describe the
            // same moment.
            val date = Date()

            dateLabel.text = WidgetHelper.formatMonthDay(
                date)
            WidgetUtils.applyWidgetTextStyle(dateLabel, themeColorInt, themeAlpha, this@WeatherInfoWidgetView.widgetModel, false)
            weekLabel.text = WidgetHelper.formatWeekdayLower(date)
            WidgetUtils.applyWidgetTextStyle(weekLabel, themeColorInt, themeAlpha, widgetModel, false)
            // The icon is text drawn in the model's originalTypeface. When getWeatherIcon returns
            // null, the icon view keeps whatever text and typeface it already had.
            val weatherIcon = CommonUtils.getWeatherIcon(date)
            if (weatherIcon != null) {
                weatherImageView.typeface = widgetModel.originalTypeface
                weatherImageView.text = weatherIcon
                WidgetUtils.applyWidgetTextStyle(weatherImageView, themeColorInt, themeAlpha, widgetModel, false)
            }
            weatherLabel.text = CommonUtils.getWeatherDescription(date)
            WidgetUtils.applyWidgetTextStyle(weatherLabel, themeColorInt, themeAlpha, widgetModel, false)
            tempLabel.text = CommonUtils.formatTemperatureRange(date)
            WidgetUtils.applyWidgetTextStyle(tempLabel, themeColorInt, themeAlpha, widgetModel, false)
            // These typefaces are set after every applyWidgetTextStyle call, so they are the ones
            // that remain if that call also sets a typeface.
            val normalType = widgetModel.typeface
            val boldType = widgetModel.boldTypeface
            dateLabel.typeface =  boldType
            weekLabel?.typeface = boldType
            weatherLabel.typeface = normalType
            tempLabel.typeface = normalType
            // For every style whose name does not start with small, this swaps the rounded
            // background drawable for a transparent ColorDrawable. So only small styles show the
            // image or solid color.
            if (!this@WeatherInfoWidgetView.widgetStyle.name.startsWith("small")) {
                setBackgroundColor(Color.TRANSPARENT)
            }
            // For this one font name, date and weekday go back from bold to the regular typeface.
            if (this@WeatherInfoWidgetView.widgetModel.fontName == "Futura-MediumItalic") {
                dateLabel.typeface = normalType
                weekLabel?.typeface = normalType
            }
            // Six font names get a 70 sp date label. None of them is matched by the per-font
            // branches below, so 70 sp is the final size for them.
            if (listOf("BodoniSvtyTwoITCTT-Bold","BodoniSvtyTwoITCTT-Book", "BodoniSvtyTwoITCTT-BookIta",
                    "BodoniSvtyTwoOSITCTT-Book", "BodoniSvtyTwoOSITCTT-BookIt", "Helvetica-Bold").contains(this@WeatherInfoWidgetView.widgetModel.fontName)) {
                dateLabel.textSize = 70f
            }
            this@WeatherInfoWidgetView.widgetModel.fontName
            LoggerHolder.logger.log()
            // Medium styles and all other styles each have tuning for the same three font names;
            // any other font keeps its current margins and sizes. Example: a medium style with the
            // first font gives a 100 sp date, a 50 sp weekday, 40 sp weather and temperature, and
            // a 60 x 60 dp icon.
            if (this@WeatherInfoWidgetView.widgetStyle.isMedium()) {
                if (this@WeatherInfoWidgetView.widgetModel.fontName == "CharterNew") {
                    WidgetUtils.setMargins(dateLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-10), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                    WidgetUtils.setMargins(weekLabel, WidgetUtils.dpToPx(2), WidgetUtils.dpToPx(14), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                    WidgetUtils.setMargins(tempLabel, WidgetUtils.dpToPx(2), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                    WidgetUtils.setMargins(weatherSpace, WidgetUtils.dpToPx(45), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(40))
                    dateLabel.textSize = 100f
                    weekLabel.textSize =  50f
                    weatherLabel.textSize = 40f
                    tempLabel.textSize = 40f
                    WidgetUtils.setLayoutSize(weatherImageView, WidgetUtils.dpToPx(60), WidgetUtils.dpToPx(60))
                } else if (this@WeatherInfoWidgetView.widgetModel.fontName == "NimbusRomNo9L") {
                    WidgetUtils.setMargins(dateLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                    WidgetUtils.setMargins(weekLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-8), WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(0))
                    WidgetUtils.setMargins(weatherImageView, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(0))
                    WidgetUtils.setMargins(tempLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(5))
                    dateLabel.textSize = 90f
                    weatherLabel.textSize =  38f
                    tempLabel.textSize = 36f
                } else if (this@WeatherInfoWidgetView.widgetModel.fontName == "SofiaCondensedNew") {
                    WidgetUtils.setMargins(dateLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                    WidgetUtils.setMargins(weekLabel, WidgetUtils.dpToPx(2), WidgetUtils.dpToPx(10), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                    WidgetUtils.setMargins(tempLabel, WidgetUtils.dpToPx(2), WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(10))
                    WidgetUtils.setMargins(weatherSpace, WidgetUtils.dpToPx(45), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(30))
                    dateLabel.textSize = 100f
                    weekLabel.textSize = 50f
                    weatherLabel.textSize =  40f
                    tempLabel.textSize = 40f
                    WidgetUtils.setLayoutSize(weatherImageView, WidgetUtils.dpToPx(60), WidgetUtils.dpToPx(60))
                }
            } else {
                // In the non-medium path the first font only adjusts the weekday and temperature
                // margins and sets a 34 sp temperature. Its date and weekday sizes stay as they
                // are.
                if (this@WeatherInfoWidgetView.widgetModel.fontName == "CharterNew") {
                    WidgetUtils.setMargins(weekLabel, WidgetUtils.dpToPx(2), WidgetUtils.dpToPx(10), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                    WidgetUtils.setMargins(tempLabel, WidgetUtils.dpToPx(2), WidgetUtils.dpToPx(4), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(5))
                    tempLabel.textSize = 34f
                } else if (this@WeatherInfoWidgetView.widgetModel.fontName == "NimbusRomNo9L") {
                    WidgetUtils.setMargins(dateLabel, WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(0))
                    WidgetUtils.setMargins(weekLabel, WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(2), WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(0))
                    WidgetUtils.setMargins(weatherImageView, WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(0))
                    WidgetUtils.setMargins(tempLabel, WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(5))
                    dateLabel.textSize = 90f
                    weatherLabel.textSize =  38f
                    tempLabel.textSize = 36f
                } else if (this@WeatherInfoWidgetView.widgetModel.fontName == "SofiaCondensedNew") {
                    WidgetUtils.setMargins(dateLabel, WidgetUtils.dpToPx(2), WidgetUtils.dpToPx(2), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                    WidgetUtils.setMargins(weekLabel, WidgetUtils.dpToPx(2), WidgetUtils.dpToPx(22), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                    WidgetUtils.setMargins(tempLabel, WidgetUtils.dpToPx(2), WidgetUtils.dpToPx(12), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(5))
                }
            }
            // The view measures and lays itself out at the given size so it can be drawn without a
            // parent pass. setMeasuredDimension then pins the measured size to widthPx x heightPx.
            measure(widthPx, heightPx)
            layout(0, 0, widthPx, heightPx)
            setMeasuredDimension(widthPx, heightPx)
            invalidate() // Force a redraw
        }
    }
}
