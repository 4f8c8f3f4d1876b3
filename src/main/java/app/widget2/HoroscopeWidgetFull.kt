/*
 * Renders the full horoscope widget, which adds the fortune rank out of 12 to the content of the
 * compact variant. The constructor inflates the full layout and binds it once. render stores the
 * style and model, derives colors and alphas from the model's hex strings, and sets the
 * background. It then fills in the sign glyph, rank, comment and three five-slot rating rows from
 * FortuneRepository, and finishes by measuring and laying out at the given size. Call render
 * before the view is drawn, because until then it shows only the raw layout.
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

class HoroscopeWidgetFull(
    context: Context
) : ConstraintLayout(context, null, 0) {

    /**
     * Assigned in init from the inflated child; render reaches all widget views through it.
     */
    private val binding: WidgetBinding

    /**
     * These hold defaults until render replaces both, and later steps read colors and typeface
     * from widgetModel.
     */
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    init {
        // Because attachToRoot is false, the inflated root is added explicitly as the single
        // child.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_widget_horoscope_full, this, false)

        addView(view)

        binding = WidgetBinding.bind(view)
    }

    fun render(
        width: Int,
        height: Int,
        widgetStyle: WidgetStyle,
        widgetModel: WidgetSetModel
    ) = with(binding){
        // The child is sized to the exact pixel size requested by the caller.
        root.layoutParams.width = width
        root.layoutParams.height = height

        this@HoroscopeWidgetFull.widgetStyle = widgetStyle
        this@HoroscopeWidgetFull.widgetModel = widgetModel

        // 1. Parse theme
        val textColor  = WidgetUtils.parseHexColor(this@HoroscopeWidgetFull.widgetModel.themeColor)
        // Each hex string yields two values, a color and a separate alpha.
        val themeAlpha= WidgetUtils.parseAlphaFromHex(this@HoroscopeWidgetFull.widgetModel.themeColor)
        val backColor  = WidgetUtils.parseHexColor(this@HoroscopeWidgetFull.widgetModel.backColor)
        val backAlpha= WidgetUtils.parseAlphaFromHex(this@HoroscopeWidgetFull.widgetModel.backColor)
        // 2. Background (back image, else solid color)
        setBackgroundColor(Color.TRANSPARENT)
        // An image background ignores backAlpha, and only the solid fallback uses it. If the
        // bitmap cannot be created, the background stays transparent.
        widgetModel.backImage?.let {
            background = WidgetUtils.toRoundedDrawable(it)
        } ?: WidgetUtils.createSolidBitmap(width, height, backColor)?.let {
            background = WidgetUtils.toRoundedDrawable(it)
            background.alpha = backAlpha
            LoggerHolder.log("SET_SOLID [${width}x${height}]")
        }

        horoscopeLabel.applyWidgetTextStyle(textColor,themeAlpha, this@HoroscopeWidgetFull.widgetModel, true)
        rankLabel.applyWidgetTextStyle(textColor,themeAlpha, this@HoroscopeWidgetFull.widgetModel, true)
        rankBaseLabel.applyWidgetTextStyle(textColor,themeAlpha, this@HoroscopeWidgetFull.widgetModel, true)
        contentLabel.applyWidgetTextStyle(textColor, themeAlpha, this@HoroscopeWidgetFull.widgetModel, true)

        val savedSign = FortuneRepository.getSavedSign()
        // The glyph uses the model's originalTypeface with the final styling flag false, as the
        // rating slots below do.
        ContentText.helper.fromRawValue(savedSign.raw)?.let {
            signImageView.typeface = this@HoroscopeWidgetFull.widgetModel.originalTypeface
            signImageView.text = it.text()
            signImageView.applyWidgetTextStyle(textColor, themeAlpha, this@HoroscopeWidgetFull.widgetModel, false)
        }

        details.sunriseText.applyWidgetTextStyle(textColor,themeAlpha, this@HoroscopeWidgetFull.widgetModel, true)
        details.conditionText.applyWidgetTextStyle(textColor, themeAlpha, this@HoroscopeWidgetFull.widgetModel, true)
        details.updatedText.applyWidgetTextStyle(textColor,themeAlpha, this@HoroscopeWidgetFull.widgetModel, true)

        val horoscope = FortuneRepository.loadFortune()
        if (horoscope != null) {
            // Rank text is set only when a fortune exists. With isJapanese, rank 3 reads "3位" over
            // "/ 12位"; otherwise it reads "3" over "/ 12".
            rankLabel.text = if (FortuneRepository.isJapanese()) "${horoscope.rank}位" else "${horoscope.rank}"
            rankBaseLabel.text = if (FortuneRepository.isJapanese()) "/ 12位" else "/ 12"
            contentLabel.text = horoscope.comment
        }

        val fortune = FortuneRepository.loadFortune()
        // These ratings default to 0 when there is no fortune, so every slot below stays off.
        var love = 0
        var work = 0
        var money = 0
        fortune?.let {
            contentLabel.text = it.comment
            love = it.love
            work = it.work
            money = it.money
        }

        details.sunriseText.applyWidgetTextStyle(textColor,themeAlpha, this@HoroscopeWidgetFull.widgetModel, true)
        details.conditionText.applyWidgetTextStyle(textColor, themeAlpha, this@HoroscopeWidgetFull.widgetModel, true)
        details.updatedText.applyWidgetTextStyle(textColor,themeAlpha, this@HoroscopeWidgetFull.widgetModel, true)

        // A slot is on when the rating is at least its key. With love = 2, keys 1–2 show heartOn
        // and keys 3–5 show heartOff, and a rating of 0 or below leaves all five off.
        mapOf (
            1 to details.pressureText, 2 to details.visibilityText, 3 to details.uvText,
            4 to details.feelsLikeText, 5 to details.dewPointText
        ).mapValues { it.value as android.widget.TextView }.forEach {
            it.value.typeface = this@HoroscopeWidgetFull.widgetModel.originalTypeface
            it.value.applyWidgetTextStyle(textColor, themeAlpha, this@HoroscopeWidgetFull.widgetModel, false)
            if (love >= it.key)
                it.value.text = ContentText.heartOn.text() else
                it.value.text = ContentText.heartOff.text()
        }

        // The second row applies the same threshold rule to work.
        mapOf (
            1 to details.timeText, 2 to details.dateText, 3 to details.tempText,
            4 to details.humidityText, 5 to details.windText
        ).mapValues { it.value as android.widget.TextView }.forEach {
            it.value.typeface = this@HoroscopeWidgetFull.widgetModel.originalTypeface
            it.value.applyWidgetTextStyle(textColor, themeAlpha, this@HoroscopeWidgetFull.widgetModel, false)
            if (work >= it.key)
                it.value.text = ContentText.workOn.text() else
                it.value.text = ContentText.workOff.text()
        }

        // The third row applies the same rule to money.
        mapOf (
            1 to details.sunsetText, 2 to details.moonText, 3 to details.cloudText,
            4 to details.precipText, 5 to details.rainText
        ).mapValues { it.value as android.widget.TextView }.forEach {
            it.value.typeface = this@HoroscopeWidgetFull.widgetModel.originalTypeface
            it.value.applyWidgetTextStyle(textColor, themeAlpha, this@HoroscopeWidgetFull.widgetModel, false)
            if (money >= it.key)
                it.value.text = ContentText.moneyOn.text() else
                it.value.text = ContentText.moneyOff.text()
        }

        // Measuring, laying out and invalidating here positions the content as soon as render
        // returns.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }
}
