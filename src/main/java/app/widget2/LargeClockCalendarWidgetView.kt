/*
 * Builds the large clock-and-calendar image from two separately rendered views. render keeps the
 * style and model, picks a rounded background, draws a SmallClockView and a CalendarWidgetView
 * each at width by width, scales each into a square image, then measures and lays itself out at
 * the exact size for drawing off-screen.
 */
package app.widget2

import android.content.Context
import android.graphics.Color
import android.util.Size
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import com.moloco.sdk.internal.publisher.F_2
import com.sytenia.model.WidgetSetModel
import com.sytenia.widget.SmallWidgets.SmallClockView
import widget2.CalendarWidgetView

/**
 * Large widget pairing a clock (upper half) and a month calendar (lower half). Each is rendered
 * from its own view, as the medium clock-calendar widget does, and scaled into an image view.
 */
class LargeClockCalendarWidgetView(context: Context) : LinearLayout(context, null, 0) {

    private val clockImage = ImageView(context)
    private val calendarImage = ImageView(context)

    /**
     * The style and model stay at these defaults until render replaces them.
     */
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // A height of 0 with weight 1 on each child splits the widget's height evenly between the
        // two images.
        addView(clockImage, LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f))
        addView(calendarImage, LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f))
    }

    fun render(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel
        layoutParams = LayoutParams(width, height)

        // Colour and alpha are both read from the same backColor hex string.
        val backColor = WidgetUtils.parseHexColor(widgetModel.backColor)
        val backAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)
        // The old colour is cleared first, so if neither branch below sets a background, the
        // widget is left transparent.
        setBackgroundColor(Color.TRANSPARENT)
        val backImage = widgetModel.backImage
        // A background image takes precedence, and the colour is used only when there is none. The
        // alpha is applied only to the solid-colour background, never to the image.
        if (backImage != null) {
            background = WidgetUtils.toRoundedDrawable(backImage)
        } else {
            val solidBitmap = WidgetUtils.createSolidBitmap(width, height, backColor)
            if (solidBitmap != null) {
                background = WidgetUtils.toRoundedDrawable(solidBitmap)
                background.alpha = backAlpha
            }
        }

        // Each half holds a square of the half height, never wider than the widget.
        val side = minOf(height / 2, width).coerceAtLeast(1)

        val clockView = SmallClockView(context)
        // Both parts are drawn as width-by-width squares and then scaled to the side: a 600x800
        // widget draws them at 600 and shows them at 400.
        clockView.applyWidget(width, width, widgetStyle, widgetModel)
        clockImage.setImageBitmap(WidgetUtils.scaleBitmapToSize(F_2.drawToBitmap(clockView), Size(side, side)))

        val calendarView = CalendarWidgetView(context)
        calendarView.update(width, width, widgetStyle, widgetModel)
        calendarImage.setImageBitmap(WidgetUtils.scaleBitmapToSize(F_2.drawToBitmap(calendarView), Size(side, side)))

        // Exact measure specs and a layout at the origin give the detached view its final size
        // before it is drawn.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        layout(0, 0, width, height)
        invalidate()
    }
}
