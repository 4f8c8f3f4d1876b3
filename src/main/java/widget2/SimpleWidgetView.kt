/*
 * Builds a widget view that shows only a size and a background, with no text. updateWidget resizes
 * the inflated root and stores the style and model. It picks a background from the model's image
 * or a solid back-colour bitmap, then fixes its own measure and layout at the given size and sets
 * the whole view to half opacity.
 */
package widget2

import app.binding.ItemHeaderBinding
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.sytenia.model.WidgetSetModel

/**
 * サイズと背景のみを反映し、半透明で表示するウィジェットビュー。
 */
class SimpleWidgetView(
    context: Context
) : ConstraintLayout(context, null, 0) {

    /**
     * Inflated with this view as parent, so the layout is attached at construction.
     */
    private val binding = ItemHeaderBinding.inflate(LayoutInflater.from(context), this)
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel = WidgetSetModel()

    /**
     * ウィジェットのサイズと背景（背景画像または背景色）を更新する。
     */
    fun updateWidget(
        width: Int,
        height: Int,
        style: WidgetStyle,
        model: WidgetSetModel
    ) {
        // ── テンプレート基本情報 ──
        /*ルートテンプレートのサイズを更新*/
        binding.rootLayout.apply {
            layoutParams.width = width
            layoutParams.height = height
        }
        widgetStyle = style
        widgetModel = model
        val backgroundcolor = WidgetUtils.parseHexColor(model.backColor)
        val backAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)

        val transparent = Color.TRANSPARENT
        // Cleared first so the background chosen below replaces any earlier colour.
        setBackgroundColor(transparent)

        // ── 背景 ──
        val background = widgetModel.backImage
        // A model image takes precedence. Otherwise a width×height back-colour bitmap gets
        // backAlpha on its drawable. If neither exists, the background stays transparent.
        if (background != null) {
            setBackground(WidgetUtils.toDrawable(background))
        } else {
            val defaultImage = WidgetUtils.createSolidBitmap(width, height, backgroundcolor)
            if (defaultImage != null) {
                setBackground(WidgetUtils.toDrawable(defaultImage))
                this.background.alpha = backAlpha
            }
        }

        val firstLayer = widgetModel.flipImages.firstOrNull()

        // Fixes the view at width×height from the origin.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()

        // Multiplies with backAlpha: a drawable alpha of 200 is drawn at about 100.
        alpha = 0.5f
    }
}
