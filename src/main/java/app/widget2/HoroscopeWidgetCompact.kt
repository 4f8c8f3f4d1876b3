/*
 * Renders a fixed-size horoscope widget from a WidgetSetModel and the data in FortuneRepository.
 * The constructor inflates the compact layout once and binds it. render stores the style and
 * model, paints the background and text styles, fills in the saved sign and the fortune comment,
 * and turns three rows of five text views into love, work and money ratings. It ends by laying the
 * view out at the requested size.
 */
package app.widget2

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.WidgetBinding
import logging.LoggerHolder
import app.strings.ContentText
import app.ui.WidgetUtils
import app.ui.applyWidgetTextStyle
import app.widget.FortuneRepository
import app.widget.WidgetStyle
import com.sytenia.R
import com.sytenia.model.WidgetSetModel

class HoroscopeWidgetCompact(
    context: Context
) : ConstraintLayout(context, null, 0) {

    /**
     * Set once in init from the inflated child; every view that render touches is reached through
     * it.
     */
    private val binding: WidgetBinding

    /**
     * These start as defaults until render overwrites them with its arguments, and render reads
     * colors and typeface from the stored model.
     */
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    init {
        // The view is inflated with attachToRoot false and then added by hand, so the layout root
        // becomes the only child of this ConstraintLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_widget_horoscope_compact, this, false)

        addView(view)

        binding = WidgetBinding.bind(view)
    }

    fun render(
        width: Int,
        height: Int,
        widgetStyle: WidgetStyle,
        widgetModel: WidgetSetModel
    ) = with(binding){
        root.layoutParams.width = width
        root.layoutParams.height = height

        // The parameters shadow these properties, so the qualified this is needed to store them.
        this@HoroscopeWidgetCompact.widgetStyle = widgetStyle
        this@HoroscopeWidgetCompact.widgetModel = widgetModel

        // 1. Parse theme
        val textColor  = WidgetUtils.parseHexColor(this@HoroscopeWidgetCompact.widgetModel.themeColor)
        // Each hex string yields a color and a separate alpha, which are passed to the styling
        // calls separately.
        val themeAlpha= WidgetUtils.parseAlphaFromHex(this@HoroscopeWidgetCompact.widgetModel.themeColor)
        val backColor  = WidgetUtils.parseHexColor(this@HoroscopeWidgetCompact.widgetModel.backColor)
        val backAlpha= WidgetUtils.parseAlphaFromHex(this@HoroscopeWidgetCompact.widgetModel.backColor)
        // 2. Background (back image, else solid color)
        setBackgroundColor(Color.TRANSPARENT)
        // A back image takes precedence and is drawn without backAlpha. If there is no image and
        // createSolidBitmap returns null, the transparent color set above remains.
        widgetModel.backImage?.let {
            background = WidgetUtils.toRoundedDrawable(it)
        } ?: WidgetUtils.createSolidBitmap(width, height, backColor)?.let {
            background = WidgetUtils.toRoundedDrawable(it)
            background.alpha = backAlpha
            LoggerHolder.log("SET_SOLID [${width}x${height}]")
        }

        horoscopeLabel.applyWidgetTextStyle(textColor,themeAlpha, this@HoroscopeWidgetCompact.widgetModel, true)
        signLabel.applyWidgetTextStyle(textColor,themeAlpha, this@HoroscopeWidgetCompact.widgetModel, true)
        contentLabel.applyWidgetTextStyle(textColor, themeAlpha, this@HoroscopeWidgetCompact.widgetModel, true)

        // The sign glyph changes only when the raw value maps to a ContentText entry, but the
        // title is always set.
        val savedSign = FortuneRepository.getSavedSign()
        ContentText.helper.fromRawValue(savedSign.raw)?.let {
            signImageView.typeface = widgetModel.originalTypeface
            signImageView.text = it.text()
            signImageView.applyWidgetTextStyle(textColor, themeAlpha, widgetModel, false)
        }
        signLabel.text = savedSign.title()

        FortuneRepository.loadFortune()?.let {
            contentLabel.text = it.comment
        }

        // When no fortune is stored, all ratings stay 0 and every slot below shows its off symbol.
        val fortune = FortuneRepository.loadFortune()
        var love = 0
        var work = 0
        var money = 0
        fortune?.let {
            contentLabel.text = it.comment
            love = it.love
            work = it.work
            money = it.money
        }

        details.sunriseText.applyWidgetTextStyle(textColor,themeAlpha, this@HoroscopeWidgetCompact.widgetModel, true)
        details.conditionText.applyWidgetTextStyle(textColor, themeAlpha, this@HoroscopeWidgetCompact.widgetModel, true)
        details.updatedText.applyWidgetTextStyle(textColor,themeAlpha, this@HoroscopeWidgetCompact.widgetModel, true)

        // Each key acts as a threshold, and a slot shows the on symbol when the rating is at least
        // its key. For love = 3, keys 1–3 get heartOn and keys 4–5 get heartOff. A rating above 5
        // fills all five slots.
        mapOf (
            1 to details.pressureText, 2 to details.visibilityText, 3 to details.uvText,
            4 to details.feelsLikeText, 5 to details.dewPointText
        ).mapValues { it.value as android.widget.TextView }.forEach {
            it.value.typeface = widgetModel.originalTypeface
            it.value.applyWidgetTextStyle(textColor, themeAlpha, widgetModel, false)
            if (love >= it.key)
                it.value.text = ContentText.heartOn.text() else
                it.value.text = ContentText.heartOff.text()
        }

        mapOf (
            1 to details.timeText, 2 to details.dateText, 3 to details.tempText,
            4 to details.humidityText, 5 to details.windText
        ).mapValues { it.value as android.widget.TextView }.forEach {
            it.value.typeface = widgetModel.originalTypeface
            it.value.applyWidgetTextStyle(textColor, themeAlpha, widgetModel, false)
            if (work >= it.key)
                it.value.text = ContentText.workOn.text() else
                it.value.text = ContentText.workOff.text()
        }

        // Money uses the same threshold rule on the third row.
        mapOf (
            1 to details.sunsetText, 2 to details.moonText, 3 to details.cloudText,
            4 to details.precipText, 5 to details.rainText
        ).mapValues { it.value as android.widget.TextView }.forEach {
            it.value.typeface = widgetModel.originalTypeface
            it.value.applyWidgetTextStyle(textColor, themeAlpha, widgetModel, false)
            if (money >= it.key)
                it.value.text = ContentText.moneyOn.text() else
                it.value.text = ContentText.moneyOff.text()
        }

        // setMeasuredDimension then fixes the measured size to width and height, whatever measure
        // computed.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }
}
