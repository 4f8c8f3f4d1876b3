/*
 * Renders a day-count card. The inflated layout is added once at construction. Each updateWidget
 * call resizes it and paints a rounded background from the model's image or color. It then styles
 * and fills the labels and applies margins and text sizes chosen by fontName and
 * activeStyle.isOutline. The call ends by measuring and laying itself out at the given pixel size
 * instead of waiting for a parent. The widgetStyle and widgetModel fields only record the last
 * arguments.
 */
package app.widget2

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ClockDayWidgetBinding
import app.receiver.CommonUtils
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import com.sytenia.model.WidgetSetModel

class ClockDayWidgetView(context: Context) : ConstraintLayout(context, null, 0) {

    private val binding: ClockDayWidgetBinding =
        ClockDayWidgetBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        // After addView the root always has layout params, and updateWidget writes its pixel width
        // and height into them.
        addView(binding.root)
    }

    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    fun updateWidget(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        val topLabel = binding.topLabel
        val dayLabel = binding.dayLabel
        val timeLabel = binding.timeLabel
        val cardWidget = binding.root

        cardWidget.layoutParams.width = width
        cardWidget.layoutParams.height = height
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        // Extract colors from model
        val textColor = WidgetUtils.parseHexColor(widgetModel.themeColor)
        // Color and alpha come from the same hex string through two separate calls and are applied
        // separately.
        val textAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
        val bgColor = WidgetUtils.parseHexColor(widgetModel.backColor)
        val bgAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)
        val typeFace = widgetModel.typeface

        // Set background (image or color)
        setBackgroundColor(Color.TRANSPARENT)
        widgetModel.backImage?.let {
            val bmp = WidgetUtils.toRoundedDrawable(it)
            background = bmp
        } ?: run {
            WidgetUtils.createSolidBitmap(width, height, bgColor)?.let {
                background = WidgetUtils.toRoundedDrawable(it)
                // Alpha is applied only on the solid-color path, never to a backImage.
                background.alpha = bgAlpha
            }
        }

        // Common text setups
        val days = CommonUtils.daysUntil(widgetModel.date)
        timeLabel.text = days.toString()

        WidgetUtils.applyWidgetTextStyle(timeLabel, textColor, textAlpha, widgetModel, false)
        // The typeface is set after the shared style call, so the model's typeface replaces any
        // that the helper set. Each label follows this same order.
        timeLabel.setTypeface(typeFace)
        WidgetUtils.applyWidgetTextStyle(topLabel, textColor, textAlpha, widgetModel, false)
        topLabel.setTypeface(typeFace)
        topLabel.text = widgetModel.text
        WidgetUtils.applyWidgetTextStyle(dayLabel, textColor, textAlpha, widgetModel, false)
        // dayLabel is styled here but given no text, so it keeps the text it already has.
        dayLabel.setTypeface(typeFace)

        val isOutline = widgetModel.activeStyle.isOutline
        val style = widgetModel.fontName

        // The outline branches must stay above the plain ones, because a plain fontName test would
        // also catch outline models. With any other fontName, no branch runs and the labels keep
        // their earlier margins and sizes. textSize is read as sp. Margins are dp converted by
        // dpToPx, and negative values pull labels into overlap.
        when {

            isOutline && style == "CharterNew" -> {
                WidgetUtils.setViewMargins(topLabel, WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(2), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins(timeLabel, WidgetUtils.dpToPx(30), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-30))
                WidgetUtils.setViewMargins(dayLabel, WidgetUtils.dpToPx(38), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(40), WidgetUtils.dpToPx(28))

                topLabel.textSize = 46f
                timeLabel.textSize = 130f
                dayLabel.textSize = 32f
            }

            // Only NimbusRomNo9L has a distinct outline layout. It uses topLabel 39 and dayLabel
            // 27 instead of 45 and 31, and smaller margin values (0 instead of 2, and 34/20
            // instead of 38/26). The CharterNew and SofiaCondensedNew outline branches repeat
            // their plain twins exactly.
            isOutline && style == "NimbusRomNo9L" -> {
                WidgetUtils.setViewMargins(topLabel, WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins(timeLabel, WidgetUtils.dpToPx(30), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-45))
                WidgetUtils.setViewMargins(dayLabel, WidgetUtils.dpToPx(34), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(40), WidgetUtils.dpToPx(20))

                topLabel.textSize = 39f
                timeLabel.textSize = 130f
                dayLabel.textSize = 27f
            }

            isOutline && style == "SofiaCondensedNew" -> {
                WidgetUtils.setViewMargins(topLabel, WidgetUtils.dpToPx(8), WidgetUtils.dpToPx(10), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins(timeLabel, WidgetUtils.dpToPx(30), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-30))
                WidgetUtils.setViewMargins(dayLabel, WidgetUtils.dpToPx(38), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(40), WidgetUtils.dpToPx(30))

                topLabel.textSize = 46f
                timeLabel.textSize = 130f
                dayLabel.textSize = 32f
            }

            style == "CharterNew" -> {
                WidgetUtils.setViewMargins(topLabel, WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(2), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins(timeLabel, WidgetUtils.dpToPx(30), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-30))
                WidgetUtils.setViewMargins(dayLabel, WidgetUtils.dpToPx(38), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(40), WidgetUtils.dpToPx(28))

                topLabel.textSize = 46f
                timeLabel.textSize = 130f
                dayLabel.textSize = 32f
            }

            style == "NimbusRomNo9L" -> {
                WidgetUtils.setViewMargins(topLabel, WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(2), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins(timeLabel, WidgetUtils.dpToPx(30), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-45))
                WidgetUtils.setViewMargins(dayLabel, WidgetUtils.dpToPx(38), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(40), WidgetUtils.dpToPx(26))

                topLabel.textSize = 45f
                timeLabel.textSize = 130f
                dayLabel.textSize = 31f
            }

            style == "SofiaCondensedNew" -> {
                WidgetUtils.setViewMargins(topLabel, WidgetUtils.dpToPx(8), WidgetUtils.dpToPx(10), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins(timeLabel, WidgetUtils.dpToPx(30), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-30))
                WidgetUtils.setViewMargins(dayLabel, WidgetUtils.dpToPx(38), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(40), WidgetUtils.dpToPx(30))

                topLabel.textSize = 46f
                timeLabel.textSize = 130f
                dayLabel.textSize = 32f
            }
        }


        // measure gets the raw pixel sizes, layout places the children in a width by height box,
        // and setMeasuredDimension pins the measured size to those numbers. invalidate then
        // requests a redraw with the new content.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }
}
