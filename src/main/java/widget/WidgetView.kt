/*
 * Builds a fixed-size widget preview from a style and a model. render stores both in the fields,
 * sizes the inflated header and picks a background from the model's image or colour. It then
 * styles the label, changes the spacing and size for three named fonts, and measures and lays
 * itself out at the given pixel size.
 */
package widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.media.ThumbnailUtils
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.sytenia.model.WidgetSetModel
import app.binding.HeaderBinding
import app.widget.WidgetStyle
import app.ui.WidgetUtils

class WidgetView(context: Context): ConstraintLayout(context, null, 0) {
    /**
     * Hold the style and model from the latest render call; until then they keep these defaults.
     */
    var widgetStyle = WidgetStyle.unowned
    var widgetModel = WidgetSetModel()
    /**
     * Inflated with this view as parent, so the header layout is built inside this view when it is
     * constructed.
     */
    val binding = HeaderBinding.inflate(LayoutInflater.from(context), this)

    fun render(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        val root = binding.rootView
        val label = binding.root
        root.layoutParams.width = width
        root.layoutParams.height = height
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel
        // Only the medium_photo style hides the label; other styles leave its visibility as it is.
        if (widgetStyle == WidgetStyle.medium_photo) label.visibility = View.GONE
        val textColor = WidgetUtils.parseHexColor(widgetModel.themeColor)
        val textAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
        val backColor = WidgetUtils.parseHexColor(widgetModel.backColor)
        val backAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)
        // Set first so that, if neither branch below sets a drawable, the view stays transparent.
        setBackgroundColor(Color.TRANSPARENT)
        val backBitmap = widgetModel.backImage
        if (backBitmap != null) {
            // extractThumbnail scales and centre-crops the image to exactly width by height, so
            // the rounded drawable matches the view size.
            val bitmap = ThumbnailUtils.extractThumbnail(
                backBitmap,
                width,
                height
            )
            val drawable = RoundedBitmapDrawableFactory.create(Resources.getSystem(), bitmap)
            background = drawable
        } else {
            // If createSolidBitmap returns null, the background keeps the transparent colour set
            // above.
            WidgetUtils.createSolidBitmap(width, height, backColor)?.apply {
                background = WidgetUtils.toRoundedDrawable(this)
                background.alpha = backAlpha
            }
        }
        WidgetUtils.applyWidgetTextStyle(label, textColor, textAlpha, widgetModel, false)
        label.text = widgetModel.text
        label.typeface = widgetModel.typeface
        // Some fonts need their own margins and text size.
        when (widgetModel.fontName) {
            "CharterNew" -> {
                WidgetUtils.setViewMargins(label,
                    WidgetUtils.dpToPx(14),
                    WidgetUtils.dpToPx(14), WidgetUtils.dpToPx(14), WidgetUtils.dpToPx(14))
                // TextView reads this float as scaled pixels; font names not matched here leave
                // margins and size unchanged.
                label.textSize = 26f
            }
            "NimbusRomNo9L" -> {
                WidgetUtils.setViewMargins(label, WidgetUtils.dpToPx(14),
                    WidgetUtils.dpToPx(8), WidgetUtils.dpToPx(14), WidgetUtils.dpToPx(8))
                label.textSize = 26f
            }
            "SofiaCondensedNew" -> {
                WidgetUtils.setViewMargins(label, WidgetUtils.dpToPx(15),
                    WidgetUtils.dpToPx(15), WidgetUtils.dpToPx(15), WidgetUtils.dpToPx(15))
                label.textSize = 26f
            }
        }

        // Run in this order so the view ends with the given pixel size at the origin before
        // invalidate asks for a redraw.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }

}
