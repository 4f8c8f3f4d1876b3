/*
 * Draws the large countdown widget from three stacked, centred text views. render keeps the style
 * and model, sets a rounded background from the image or the colour, fills the labels from the
 * model's text and date, applies the shared text styling and typeface, fixes the three sizes, then
 * measures and lays out at the exact size.
 */
package app.widget2

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.receiver.CommonUtils
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import com.sytenia.model.WidgetSetModel
import java.util.Locale

/**
 * Large countdown widget with the day count as its main element: the event text above, the days
 * left to the model's date in large type, and the unit below.
 */
class LargeCountdownMainView(context: Context) : LinearLayout(context, null, 0) {

    private val topLabel = TextView(context).apply { gravity = Gravity.CENTER }
    private val countLabel = TextView(context).apply { gravity = Gravity.CENTER }
    private val dayLabel = TextView(context).apply { gravity = Gravity.CENTER }

    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(topLabel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(countLabel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(dayLabel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun render(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel
        layoutParams = LayoutParams(width, height)

        val textColor = WidgetUtils.parseHexColor(widgetModel.themeColor)
        val textAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
        val bgColor = WidgetUtils.parseHexColor(widgetModel.backColor)
        val bgAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)

        setBackgroundColor(Color.TRANSPARENT)
        // The let returns Unit, which is not null, so the elvis branch runs only when backImage is
        // null. If createSolidBitmap also gives null, no background is set.
        widgetModel.backImage?.let {
            background = WidgetUtils.toRoundedDrawable(it)
        } ?: WidgetUtils.createSolidBitmap(width, height, bgColor)?.let {
            background = WidgetUtils.toRoundedDrawable(it)
            background.alpha = bgAlpha
        }

        topLabel.text = widgetModel.text
        // The count is whatever CommonUtils.daysUntil returns for the model's date, shown
        // unchanged.
        countLabel.text = CommonUtils.daysUntil(widgetModel.date).toString()
        // Only a Japanese locale gets 日; every other language gets the English "days".
        dayLabel.text = if (Locale.getDefault().language == "ja") "日" else "days"
        listOf(topLabel, countLabel, dayLabel).forEach {
            // Text colour and alpha come from themeColor, not from backColor.
            WidgetUtils.applyWidgetTextStyle(it, textColor, textAlpha, widgetModel, false)
            it.typeface = widgetModel.typeface
        }
        // The sizes are set after the shared styling, so these are the sizes the labels end up
        // with whatever that styling set; TextView reads them as sp.
        topLabel.textSize = 32f
        countLabel.textSize = 120f
        dayLabel.textSize = 28f

        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        layout(0, 0, width, height)
        invalidate()
    }
}
