/*
 * Lays a centred memo label over a rounded background and sizes everything to the exact width and
 * height passed to render. Subclasses change only the label's inset and which style counts as the
 * photo style. In that photo style the label is hidden, so only the back image or colour shows.
 */
package widget2

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import com.sytenia.model.WidgetSetModel

/**
 * Small memo and photo widget (and, through [marginDp] and [photoStyle], the medium one): the memo
 * text centred over the back image or back colour. The photo style shows the image alone.
 */
open class SmallMemoWidgetView(
    context: Context,
    marginDp: Int = 12,
    private val photoStyle: WidgetStyle = WidgetStyle.small_photo,
) : FrameLayout(context, null, 0) {

    private val memoText = TextView(context).apply { gravity = Gravity.CENTER }

    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    init {
        // The inset is fixed at construction and applies on all four sides: 12 dp here, 16 dp for
        // the medium subclass.
        val margin = WidgetUtils.dpToPx(marginDp)
        addView(memoText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            setMargins(margin, margin, margin, margin)
        })
    }

    fun render(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel
        layoutParams = LayoutParams(width, height)

        val colorValue = WidgetUtils.parseHexColor(widgetModel.themeColor)
        val alphaValue = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
        val backColor = WidgetUtils.parseHexColor(widgetModel.backColor)
        val backAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)

        setBackgroundColor(0x00000000)
        // A back image takes precedence; the back colour's alpha applies only when the solid
        // bitmap is used.
        widgetModel.backImage?.let { bitmap ->
            background = WidgetUtils.toRoundedDrawable(bitmap)
        } ?: WidgetUtils.createSolidBitmap(width, height, backColor)?.let { bitmap ->
            background = WidgetUtils.toRoundedDrawable(bitmap)
            background.alpha = backAlpha
        }

        // Comparing with photoStyle rather than a fixed style lets the medium subclass hide the
        // text for its own photo style.
        memoText.visibility = if (widgetStyle == photoStyle) View.GONE else View.VISIBLE
        WidgetUtils.applyWidgetTextStyle(memoText, colorValue, alphaValue, widgetModel, false)
        memoText.text = widgetModel.text
        memoText.typeface = widgetModel.typeface

        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        layout(0, 0, width, height)
        invalidate()
    }
}
