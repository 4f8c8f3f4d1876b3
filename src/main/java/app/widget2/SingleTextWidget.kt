/*
 * Shows one line of model text on a background and forces itself to a fixed pixel size. render
 * stores its arguments in the public fields, hides the text for large_photo, sets the background
 * and styles the text. It then adjusts margins and size for three known fonts before measuring and
 * laying itself out.
 */
package app.widget2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ItemHeaderBinding
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import com.sytenia.model.WidgetSetModel
import logging.LoggerHolder

class SingleTextWidget @JvmOverloads constructor(
    context: Context
) : ConstraintLayout(context, null, 0) {
    private val binding: ItemHeaderBinding =  ItemHeaderBinding.inflate(LayoutInflater.from(context), this)

    /**
     * These hold the arguments of the latest render call and are not read back within this class.
     */
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    fun render(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        val rootLayout = binding.rootLayout
        val textView = binding.titleText
        rootLayout.layoutParams.width = width
        rootLayout.layoutParams.height = height
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        // Only large_photo hides the text. The text is still filled and styled below.
        if(widgetStyle == WidgetStyle.large_photo) {
            textView.visibility = View.GONE
        }

        val colorValue = WidgetUtils.parseHexColor(widgetModel.themeColor)
        val alphaValue = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)

        val bColorValue = WidgetUtils.parseHexColor(widgetModel.backColor)
        val bAlphaValue = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)
        val typefaceValue = widgetModel.typeface

        setBackgroundColor(0X00000000)
        // A backImage takes priority. Otherwise a solid bitmap in the backColor color is used, and
        // if that returns null the transparent color stays.
        widgetModel.backImage?.let { bitmap ->
            background = WidgetUtils.toRoundedDrawable(bitmap)
        } ?: run {

            val backBitmap = WidgetUtils.createSolidBitmap(width,height, bColorValue)
            backBitmap?.let { bitmap ->
                background = WidgetUtils.toRoundedDrawable(bitmap)
                // The backColor alpha is applied only to this solid-color background.
                background.alpha = bAlphaValue
                LoggerHolder.logger.debug()
            }
        }

        // Text size and typeface are assigned after this style call, so for the three fonts below
        // those assignments are the final values.
        WidgetUtils.applyWidgetTextStyle(textView, colorValue, alphaValue, widgetModel, false)
        textView.text = widgetModel.text
        textView.typeface = typefaceValue
        // All three fonts use 42 sp and differ only in side and bottom margins. For example,
        // CharterNew gets 20 dp left and right and 6 dp bottom.
        if(widgetModel.fontName == "CharterNew") {
            WidgetUtils.setViewMargins(textView, WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(6))
            textView.textSize = 42f
        }
        else if(widgetModel.fontName == "NimbusRomNo9L") {
            WidgetUtils.setViewMargins(textView, WidgetUtils.dpToPx(18), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(18), WidgetUtils.dpToPx(6))
            textView.textSize = 42f
        }
        else if(widgetModel.fontName == "SofiaCondensedNew") {
            WidgetUtils.setViewMargins(textView, WidgetUtils.dpToPx(25), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(25), WidgetUtils.dpToPx(0))
            textView.textSize = 42f
        }

        // Measures and lays the view out in place from 0,0 to width by height, then pins the
        // measured size to the same values.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }
}
