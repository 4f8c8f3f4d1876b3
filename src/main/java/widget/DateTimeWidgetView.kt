/*
 * Builds a fixed-size date widget face from a WidgetSetModel. bind stores the style and model,
 * paints a rounded background, and writes the formatted date, the days-since count and the model's
 * text into the inflated labels. It then applies margins and text sizes chosen by font name. Every
 * label gets the same theme color, alpha and model typeface. bind ends by measuring and laying the
 * view out at width by height itself, so the view has that size even without a parent layout pass.
 */
package widget

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.DialogBinding
import app.receiver.CommonUtils
import app.ui.WidgetUtils
import app.ui.toRoundedDrawable
import app.widget.WidgetStyle
import com.sytenia.model.WidgetSetModel

class DateTimeWidgetView(context: Context) :
    ConstraintLayout(context, null, 0) {

    /**
     * Inflated once in init and attached to this view; bind reads every label through it.
     */
    private val binding: DialogBinding

    /**
     * Both hold the values from the latest bind call; before the first call they keep these
     * defaults.
     */
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    init {
        binding = DialogBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun bind(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        // Use binding to access views
        val rootLayout = binding.rootLayout
        val chineseTextView = binding.thirdText
        val dateTextView = binding.firstText
        val englishTextView = binding.titleText
        val timeTextView = binding.secondText
        val contentLayout = binding.contentLayout

        // Set root layout dimensions
        rootLayout.layoutParams.width = width
        // Only the params change here; the size takes effect through the measure and layout calls
        // at the end of bind.
        rootLayout.layoutParams.height = height

        // Update widget style and model
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        // Parse colors from widgetModel
        val textColor = WidgetUtils.parseHexColor(widgetModel.themeColor)
        // Color and alpha are read separately from the same themeColor string, and all four labels
        // share this pair.
        val textAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
        val backColor = WidgetUtils.parseHexColor(widgetModel.backColor)
        val backAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)
        val fontFamily = widgetModel.typeface

        // Set background
        setBackgroundColor(Color.TRANSPARENT)

        val backImage = widgetModel.backImage
        // A background image takes priority over backColor, and backAlpha is applied only to the
        // solid fill, never to the image. If createSolidBitmap returns null, the transparent color
        // set above stays as the background.
        if (backImage != null) {
            setBackground(backImage.toRoundedDrawable())
        } else {
            val solidBitmap = WidgetUtils.createSolidBitmap(width, height, backColor)
            if (solidBitmap != null) {
                setBackground(solidBitmap.toRoundedDrawable())
                // background now refers to the rounded drawable just set, so the alpha has to be
                // changed after setBackground, not before.
                background.alpha = backAlpha
            }
        }

        // Textviews setup
        dateTextView.text = CommonUtils.formatSinceDate(widgetModel.date) // Set date
        // The typeface is assigned after the style call, so the model typeface is the last value
        // set on the label; the same order is repeated for every label below.
        WidgetUtils.applyWidgetTextStyle(dateTextView, textColor, textAlpha, widgetModel, false)
        dateTextView.typeface = fontFamily

        // Update time label (days since the date)
        val daysSince = CommonUtils.daysSince(widgetModel.date).toString()
        // The count and the date label above both come from widgetModel.date, so they always
        // describe the same date.
        timeTextView.text = daysSince
        WidgetUtils.applyWidgetTextStyle(timeTextView, textColor, textAlpha, widgetModel, false)
        timeTextView.typeface = fontFamily

        // Update top label
        chineseTextView.text = widgetModel.text
        WidgetUtils.applyWidgetTextStyle(chineseTextView, textColor, textAlpha, widgetModel, false)
        chineseTextView.typeface = fontFamily


        // Style bottom label; its text comes from the layout
        WidgetUtils.applyWidgetTextStyle(englishTextView, textColor, textAlpha, widgetModel, false)
        englishTextView.typeface = fontFamily


        // Each of the three font names gets its own margins and text sizes in sp. A name matching
        // none of them changes no margins or sizes, so the values from the layout or from an
        // earlier bind call stay. Only the NimbusRomNo9L branch sets margins on timeTextView.
        if (widgetModel.fontName == "CharterNew") {
            WidgetUtils.setViewMargins(chineseTextView, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
            WidgetUtils.setViewMargins(dateTextView, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
            WidgetUtils.setViewMargins(contentLayout, WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(15))
            chineseTextView.textSize = 22f
            dateTextView.textSize = 20f
            timeTextView.textSize = 55f
            englishTextView.textSize = 24f
        } else if (widgetModel.fontName == "NimbusRomNo9L") {
            WidgetUtils.setViewMargins(chineseTextView, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
            WidgetUtils.setViewMargins(dateTextView, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-2), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
            WidgetUtils.setViewMargins(timeTextView, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-10))
            WidgetUtils.setViewMargins(contentLayout, WidgetUtils.dpToPx(18), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(15))
            chineseTextView.textSize = 18f
            dateTextView.textSize = 17f
            timeTextView.textSize = 48f
            englishTextView.textSize = 22f
        } else if (widgetModel.fontName == "SofiaCondensedNew") {
            WidgetUtils.setViewMargins(chineseTextView, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
            WidgetUtils.setViewMargins(dateTextView, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
            WidgetUtils.setViewMargins(contentLayout, WidgetUtils.dpToPx(22), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(15))
            chineseTextView.textSize = 22f
            dateTextView.textSize = 20f
            timeTextView.textSize = 55f
            englishTextView.textSize = 24f
        }


        // measure receives the raw pixel sizes as its spec arguments. setMeasuredDimension then
        // fixes the measured size at width by height whatever measure produced, and layout places
        // the view at the origin.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        // Requests a redraw so the new texts, sizes and background are drawn.
        invalidate()
    }
}
