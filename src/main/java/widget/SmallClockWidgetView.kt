/*
 * Builds a small widget out of two icons. bind sets a rounded background, renders a clock view and
 * a calendar view off screen at width by width, and shows each one, scaled to half the width, in
 * the inflated icon pair. The clock is rendered for every widgetStyle without any style check.
 * Both helper views are created anew on each bind call.
 */
package widget

import android.content.Context
import android.graphics.Color
import android.util.Size
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.binding.IconPairBinding
import app.ui.WidgetUtils
import app.ui.toRoundedDrawable
import app.widget.WidgetStyle
import com.moloco.sdk.internal.publisher.F_2
import com.sytenia.model.WidgetSetModel
import com.sytenia.widget.SmallWidgets.SmallClockView
import widget2.CalendarWidgetView

class SmallClockWidgetView(context: Context) :
    LinearLayout(context, null, 0) {

    private val binding: IconPairBinding

    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    init {
        binding = IconPairBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun bind(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        val rootLayout = binding.rootLayout
        // The local names are swapped against the binding: imageView01 is secondIcon and gets the
        // clock, while imageView02 is firstIcon and gets the calendar.
        val imageView01 = binding.secondIcon
        val imageView02 = binding.firstIcon

        rootLayout.layoutParams.width = width
        rootLayout.layoutParams.height = height

        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        // Parse colors from widgetModel
        val textColor = WidgetUtils.parseHexColor(this.widgetModel.themeColor)
        val textAlpha = WidgetUtils.parseAlphaFromHex(this.widgetModel.themeColor)
        val backColor = WidgetUtils.parseHexColor(this.widgetModel.backColor)
        val backAlpha = WidgetUtils.parseAlphaFromHex(this.widgetModel.backColor)

        // Set background
        setBackgroundColor(Color.TRANSPARENT)

        // Set background image or solid bitmap
        val backImage = this.widgetModel.backImage
        // A background image takes priority over backColor, and backAlpha is applied only to the
        // solid fill. If createSolidBitmap returns null, the transparent color stays.
        if (backImage != null) {
            setBackground(backImage.toRoundedDrawable())
        } else {
            val solidBitmap = WidgetUtils.createSolidBitmap(width, height, backColor)
            if (solidBitmap != null) {
                setBackground(solidBitmap.toRoundedDrawable())
                background.alpha = backAlpha
            }
        }

        // Clear the image backgrounds
        imageView01.setBackgroundColor(Color.TRANSPARENT)
        imageView02.setBackgroundColor(Color.TRANSPARENT)

        // Render smallclock widget using SmallClockView
        val smallClockView = SmallClockView(context)
        // Given width twice, so the clock renders as a square of the full width; the widget height
        // plays no part in either icon.
        smallClockView.applyWidget(width, width, this.widgetStyle, this.widgetModel)
        val smallClockBitmap = F_2.drawToBitmap(smallClockView)

        // Scale clock bitmap to half the width
        val iconSize = width / 2
        // iconSize*1 keeps the target square; for example, width 300 gives a 150 by 150 clock.
        val scaledClockBitmap = WidgetUtils.scaleBitmapToSize(smallClockBitmap, Size(iconSize, iconSize*1))
        imageView01.setImageBitmap(scaledClockBitmap)

        // Render calendar widget (CalendarWidgetView)
        val calendarWidgetView = CalendarWidgetView(context)
        calendarWidgetView.update(width, width, this.widgetStyle, this.widgetModel)
        val calendarBitmap = F_2.drawToBitmap(calendarWidgetView)

        // Scale calendar bitmap to match imageView02
        val scaledCalendarBitmap = WidgetUtils.scaleBitmapToSize(calendarBitmap, Size(iconSize, iconSize))
        // Uses the same iconSize as the clock, so both icons end up the same size.
        imageView02.setImageBitmap(scaledCalendarBitmap)

        // Measure and layout the widget
        measure(width, height)
        // measure gets raw sizes, setMeasuredDimension pins the size at width by height, and
        // layout places the view at the origin.
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }
}
