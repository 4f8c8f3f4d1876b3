/*
 * Builds a countdown card whose largest label shows the number of days until the model's date. The
 * StatusBinding layout is added once. updateWidget resizes it, sets a rounded image or solid-color
 * background, and styles the three labels with the model's colors and typeface. It then applies
 * one of six fixed sets of margins and text sizes. The branch depends on fontName and
 * activeStyle.isOutline, with the outline cases tested first, and the call finishes with its own
 * measure and layout at the given pixel size.
 */
package app.widget2

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.StatusBinding
import app.receiver.CommonUtils
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import com.sytenia.model.WidgetSetModel

class ClockWidgetView(context: Context) : ConstraintLayout(context, null, 0) {

    /**
     * The layout is inflated unattached with this view as parent. init adds rootLayout itself,
     * which gives it the layout params that updateWidget later resizes.
     */
    private val binding: StatusBinding =
        StatusBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        addView(binding.rootLayout)
    }

    /**
     * These fields are written on each updateWidget call, and this class never reads them back.
     */
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    fun updateWidget(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        // The binding's views are taken under local role names: valueText serves as topLabel,
        // titleText as bottomLabel, and subtitleText as timeLabel, which shows the day count.
        val topLabel = binding.valueText
        val bottomLabel = binding.titleText
        val timeLabel = binding.subtitleText
        val cardWidget = binding.rootLayout

        cardWidget.layoutParams.width = width
        cardWidget.layoutParams.height = height
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        // Extract colors from model
        val textColor = WidgetUtils.parseHexColor(widgetModel.themeColor)
        // themeColor and backColor each yield an RGB color and a separate alpha.
        val textAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
        val bgColor = WidgetUtils.parseHexColor(widgetModel.backColor)
        val bgAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)
        val typeFace = widgetModel.typeface

        // Set background (image or color)
        setBackgroundColor(Color.TRANSPARENT)
        // If backImage is null and createSolidBitmap also returns null, the transparent color set
        // just above stays as the background.
        widgetModel.backImage?.let {
            val bmp = WidgetUtils.toRoundedDrawable(it)
            background = bmp
        } ?: run {
            WidgetUtils.createSolidBitmap(width, height, bgColor)?.let {
                background = WidgetUtils.toRoundedDrawable(it)
                // bgAlpha is applied only to the generated solid bitmap. A backImage keeps its
                // drawable's own alpha.
                background.alpha = bgAlpha
            }
        }

        // Common text setups
        val days = CommonUtils.daysUntil(widgetModel.date)
        // The integer from daysUntil is shown as is via toString, with no padding or units.
        timeLabel.text = days.toString()

        WidgetUtils.applyWidgetTextStyle(timeLabel, textColor, textAlpha, widgetModel, false)
        timeLabel.setTypeface(typeFace)
        WidgetUtils.applyWidgetTextStyle(topLabel, textColor, textAlpha, widgetModel, false)
        topLabel.setTypeface(typeFace)
        topLabel.text = widgetModel.text
        WidgetUtils.applyWidgetTextStyle(bottomLabel, textColor, textAlpha, widgetModel, false)
        // bottomLabel receives a style and typeface but no text here.
        bottomLabel.setTypeface(typeFace)

        val isOutline = widgetModel.activeStyle.isOutline
        val style = widgetModel.fontName

        // Order matters: the outline tests come first, or the plain fontName cases would catch
        // them. An unmatched fontName leaves the margins and sizes from earlier calls untouched.
        // Text sizes are in sp. Margins are dp passed through dpToPx, and the negative ones
        // overlap neighbouring labels.
        when {
            isOutline && style == "CharterNew" -> {
                WidgetUtils.setViewMargins(topLabel, WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(-10))
                WidgetUtils.setViewMargins(timeLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(30), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins(bottomLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-36), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))

                topLabel.textSize = 42f
                timeLabel.textSize = 180f
                bottomLabel.textSize = 40f
            }

            // Trace for an outline NimbusRomNo9L model: topLabel 37, timeLabel 150 and bottomLabel
            // 36 sp, with margin values -16 on topLabel and 38 on timeLabel. The plain branch
            // gives 42, 170 and 40, with -15 and 40. CharterNew and SofiaCondensedNew are
            // identical with or without outline.
            isOutline && style == "NimbusRomNo9L" -> {
                WidgetUtils.setViewMargins(topLabel, WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(-16))
                WidgetUtils.setViewMargins(timeLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(38), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins(bottomLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-50), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))

                topLabel.textSize = 37f
                timeLabel.textSize = 150f
                bottomLabel.textSize = 36f
            }

            isOutline && style == "SofiaCondensedNew" -> {
                WidgetUtils.setViewMargins(topLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(20))
                WidgetUtils.setViewMargins(timeLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(50), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins(bottomLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-30), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))

                topLabel.textSize = 42f
                timeLabel.textSize = 170f
                bottomLabel.textSize = 40f
            }

            style == "CharterNew" -> {
                WidgetUtils.setViewMargins(topLabel, WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(-10))
                WidgetUtils.setViewMargins(timeLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(30), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins(bottomLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-36), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))

                topLabel.textSize = 42f
                timeLabel.textSize = 180f
                bottomLabel.textSize = 40f
            }

            style == "NimbusRomNo9L" -> {
                WidgetUtils.setViewMargins(topLabel, WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(-15))
                WidgetUtils.setViewMargins(timeLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(40), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins(bottomLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-50), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))

                topLabel.textSize = 42f
                timeLabel.textSize = 170f
                bottomLabel.textSize = 40f
            }

            style == "SofiaCondensedNew" -> {
                WidgetUtils.setViewMargins(topLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(20))
                WidgetUtils.setViewMargins(timeLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(50), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins(bottomLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-30), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))

                topLabel.textSize = 42f
                timeLabel.textSize = 170f
                bottomLabel.textSize = 40f
            }
        }

        // Measures with the raw pixel values, places the children in a width by height box and
        // fixes the measured size to match, so the view holds that size as soon as this returns.
        // invalidate schedules the redraw.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }

}
