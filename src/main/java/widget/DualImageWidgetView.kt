/*
 * Composes a medium widget out of two images. bind paints a rounded background, renders helper
 * widget views off screen at width by width, and shows them, scaled to half the width, in the two
 * icons of the inflated layout. The first icon shows a date view or a clock view depending on
 * widgetStyle; the second icon always shows a calendar view. New helper views are created on every
 * bind. The view then measures and lays itself out at the given size.
 */
package widget

import android.content.Context
import android.graphics.Color
import android.util.Size
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.IconPairBinding
import app.ui.WidgetUtils
import app.ui.toRoundedDrawable
import app.widget.WidgetStyle
import com.moloco.sdk.internal.publisher.F_2
import com.sytenia.model.WidgetSetModel
import logging.Logs
import widget2.ClockWidgetView2
import widget2.DateWidgetView
import widget2.CalendarWidgetView

class DualImageWidgetView(context: Context) :
    ConstraintLayout(context, null, 0) {
    /**
     * Inflated and attached in init; bind reaches both icons through it.
     */
    private val binding: IconPairBinding

    /**
     * Replaced by each bind; the style decides which helper view fills the first icon.
     */
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    init {
        binding = IconPairBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun bind(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        // Use binding to access views
        val rootLayout = binding.rootLayout
        val imageView01 = binding.firstIcon
        val imageView02 = binding.secondIcon

        rootLayout.layoutParams.width = width
        rootLayout.layoutParams.height = height

        // Update widget style and model
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        // Parse colors from widgetModel
        val textColor = WidgetUtils.parseHexColor(widgetModel.themeColor)
        val textAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
        val backColor = WidgetUtils.parseHexColor(widgetModel.backColor)
        val backAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)

        // Set background
        setBackgroundColor(Color.TRANSPARENT)

        val backImage = widgetModel.backImage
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

        // Cleared so neither icon adds a fill of its own over the widget background.
        imageView01.setBackgroundColor(Color.TRANSPARENT)
        imageView02.setBackgroundColor(Color.TRANSPARENT)

        // Determine which widget to show
        if (this.widgetStyle == WidgetStyle.medium_date_calendar_slash ||
            this.widgetStyle == WidgetStyle.medium_date_calendar
        ) {
            // Show date
            val dateWidgetView = DateWidgetView(context)
            // The date view gets width for both sides, so it renders square whatever the height
            // is. For example, width 400 renders 400 by 400, which is scaled below to 200 by 200.
            dateWidgetView.update(width, width, this.widgetStyle, widgetModel)
            // Debug log of the rendered size
            val logger = Logs.logger
            dateWidgetView.width
            dateWidgetView.height
            logger.log()
            val bitmap = F_2.drawToBitmap(dateWidgetView)
            // Integer division, so an odd width such as 401 gives an icon of 200.
            val iconSize = width / 2
            val scaledBitmap = WidgetUtils.scaleBitmapToSize(bitmap, Size(iconSize, iconSize))
            imageView01.setImageBitmap(scaledBitmap)

        } else if (this.widgetStyle == WidgetStyle.medium_digitalclock_date_battery_calendar ||
            this.widgetStyle == WidgetStyle.medium_digitalclock_date_battery_with_number ||
            this.widgetStyle == WidgetStyle.medium_digitalclock_date_calendar ||
            this.widgetStyle == WidgetStyle.medium_watch_date_calendar_photo
        ) {
            // Show clock widget
            val clockWidgetView = ClockWidgetView2(context)
            // The same square rendering and half-width scaling as the date branch, applied to the
            // clock view.
            clockWidgetView.render(width, width, this.widgetStyle, widgetModel)
            // Debug log of the rendered size
            val logger = Logs.logger
            clockWidgetView.width
            clockWidgetView.height
            logger.log()
            val bitmap = F_2.drawToBitmap(clockWidgetView)
            val iconSize = width / 2
            val scaledBitmap = WidgetUtils.scaleBitmapToSize(bitmap, Size(iconSize, iconSize))
            imageView01.setImageBitmap(scaledBitmap)
        }

        // Always show calendar widget in binding.secondIcon
        val calendarWidgetView = CalendarWidgetView(context)
        // Runs for every style. A style in neither list above sets no image on firstIcon during
        // this call, so that icon keeps whatever image it already had.
        calendarWidgetView.update(width, width, this.widgetStyle, widgetModel)
        // Debug log of the rendered size
        val logger = Logs.logger
        calendarWidgetView.width
        calendarWidgetView.height
        logger.log()
        val bitmap = F_2.drawToBitmap(calendarWidgetView)
        val iconSize = width / 2
        val scaledBitmap = WidgetUtils.scaleBitmapToSize(bitmap, Size(iconSize, iconSize))
        imageView02.setImageBitmap(scaledBitmap)


        // The raw sizes are passed as measure specs; setMeasuredDimension then pins the size at
        // width by height, and layout places the view at the origin.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }
}
