/*
 * Composes the large fortune widget from three smaller fortune views, each drawn to its own bitmap
 * and scaled into an image view. The sign and rank views fill the two halves of the top row, and
 * the fortune view fills the bottom half; the finished layout is then measured and laid out
 * exactly for drawing off-screen.
 */
package app.widget2

import android.content.Context
import android.graphics.Color
import android.util.Size
import android.widget.ImageView
import android.widget.LinearLayout
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import com.moloco.sdk.internal.publisher.F_2
import com.sytenia.model.WidgetSetModel
import widget2.FortuneWidgetView
import widget2.RankWidgetView
import widget2.SignWidgetView

/**
 * Large fortune widget: the saved sign and today's rank side by side in the upper half, today's
 * fortune below. Each part is rendered from the small fortune view of its kind and scaled in.
 */
class LargeFortuneWidgetView(context: Context) : LinearLayout(context, null, 0) {

    private val signImage = ImageView(context)
    private val rankImage = ImageView(context)
    private val fortuneImage = ImageView(context)

    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    init {
        orientation = VERTICAL
        // The top row's two cells have weight 1 and zero width, so each takes half the width; the
        // row and the fortune image share the height the same way.
        val topRow = LinearLayout(context).apply { orientation = HORIZONTAL }
        topRow.addView(signImage, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        topRow.addView(rankImage, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        addView(topRow, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(fortuneImage, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    fun render(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel
        layoutParams = LayoutParams(width, height)

        val backColor = WidgetUtils.parseHexColor(widgetModel.backColor)
        val backAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)
        setBackgroundColor(Color.TRANSPARENT)
        // The elvis branch runs only when there is no background image. The alpha is applied only
        // to the solid-colour background.
        widgetModel.backImage?.let {
            background = WidgetUtils.toRoundedDrawable(it)
        } ?: WidgetUtils.createSolidBitmap(width, height, backColor)?.let {
            background = WidgetUtils.toRoundedDrawable(it)
            background.alpha = backAlpha
        }

        // Both values are kept at 1 or more so the scaled bitmaps never get a zero size. For a
        // 400x600 widget, half is 300 and cell is min(200, 300) = 200.
        val half = (height / 2).coerceAtLeast(1)
        val cell = minOf(width / 2, half).coerceAtLeast(1)

        val signView = SignWidgetView(context)
        // Sign and rank are drawn as squares of half the width and then scaled to the cell, which
        // is smaller when half the height is the tighter limit.
        signView.render(width / 2, width / 2, widgetStyle, widgetModel)
        signImage.setImageBitmap(WidgetUtils.scaleBitmapToSize(F_2.drawToBitmap(signView), Size(cell, cell)))

        val rankView = RankWidgetView(context)
        rankView.updateWidget(width / 2, width / 2, widgetStyle, widgetModel)
        rankImage.setImageBitmap(WidgetUtils.scaleBitmapToSize(F_2.drawToBitmap(rankView), Size(cell, cell)))

        val fortuneView = FortuneWidgetView(context)
        fortuneView.render(width, half, widgetStyle, widgetModel)
        // The fortune part is drawn and scaled at the same width by half-height size, so it keeps
        // its aspect ratio.
        fortuneImage.setImageBitmap(WidgetUtils.scaleBitmapToSize(F_2.drawToBitmap(fortuneView), Size(width.coerceAtLeast(1), half)))

        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        layout(0, 0, width, height)
        invalidate()
    }
}
