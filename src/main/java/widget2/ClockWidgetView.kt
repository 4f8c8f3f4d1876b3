/*
 * Renders a clock widget showing the current time and date in the colours and font chosen by a
 * WidgetSetModel. The constructor inflates a layout and binds a time label and a date label.
 * render() must be called with the target pixel size. It stores the style and model, derives text
 * and background colours from the model's hex strings, fills both labels from the current moment,
 * and applies size and margin tweaks for known font names. It then measures and lays out the view
 * at that size itself.
 */
package widget2

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sytenia.model.WidgetSetModel
import app.binding.DateWidgetBinding
import java.util.Date
import app.ui.applyWidgetTextStyle
import app.ui.createSolidBitmap
import app.ui.dpToPx
import app.ui.parseAlphaFromHex
import app.ui.parseHexColor
import app.ui.setMargins
import app.ui.toRoundedDrawable
import app.widget4.formatDate
import app.widget4.formatDateHeader
import views.ViewFinder
import app.widget.WidgetStyle

class ClockWidgetView(context: Context) : ConstraintLayout(context, null, 0) {
    private val binding: DateWidgetBinding

    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    init {
        // Inflated with attachToRoot false and then added explicitly, so the inflated root is the
        // view the binding wraps as its container.
        val view = LayoutInflater.from(context).inflate(2131559124, this, false)
        addView(view)

        // Look up every required child view; a missing one fails with its resource name.
        binding = run {
            val container = view as ConstraintLayout
            // id is reassigned before each lookup, so a null result reaches the throw with the id
            // of the view that was missing; a missing time label reports the second id, not the
            // first.
            var id = 2131362186
            val dateLabel = ViewFinder.findChildViewById(id, view) as TextView?
            if (dateLabel != null) {
                id = 2131363467
                val timeLabel = ViewFinder.findChildViewById(id, view) as TextView?
                if (timeLabel != null) {
                    return@run DateWidgetBinding(container, container, dateLabel, timeLabel)
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }

    fun render(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {

        binding.container.apply {
            layoutParams.width = width
            layoutParams.height = height
        }

        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        // Colour and alpha come from the same hex string through separate parsers, so themeColor
        // drives both text colour and its transparency; backColor does the same for the
        // background.
        val textColor = parseHexColor(widgetModel.themeColor)
        val alpha = parseAlphaFromHex(widgetModel.themeColor)
        val backColor = parseHexColor(widgetModel.backColor)
        val backAlpha = parseAlphaFromHex(widgetModel.backColor)

        setBackgroundColor(Color.TRANSPARENT)

        // An image background is used without backAlpha. A solid bitmap of backColor is built only
        // when there is no image, and only it gets backAlpha. If createSolidBitmap returns null,
        // the transparent background set above stays.
        val backImage = widgetModel.backImage
        if (backImage != null) {
            val d = backImage.toRoundedDrawable()
            background = d
        } else {
            val bitmap = createSolidBitmap(width, height, backColor)
            if (bitmap != null) {
                val d = bitmap.toRoundedDrawable()
                background = d
                background.alpha = backAlpha
            }
        }

        val date = Date()

        binding.timeLabel.text = formatDate(date, "H:mm")
        binding.timeLabel.applyWidgetTextStyle(textColor, alpha, widgetModel, false)

        val date2 = Date()

        binding.dateLabel.text = formatDateHeader(date2)
        binding.dateLabel.applyWidgetTextStyle(textColor, alpha, widgetModel, false)

        val font = widgetModel.typeface

        // Typeface is assigned after the style helpers run, so this is the typeface both labels
        // keep.
        binding.timeLabel.typeface = font
        binding.dateLabel.typeface = font

        // Only these three font names change text size, and only the first two change margins; any
        // other font keeps the layout's values. The float textSize setter works in scaled pixels,
        // so 110f is 110sp.
        if (widgetModel.fontName == "CharterNew") {
            binding.timeLabel.setMargins(25.dpToPx(), 0.dpToPx(), 0.dpToPx(), (-16).dpToPx())
            binding.timeLabel.textSize = 110f
            binding.dateLabel.textSize = 35f
        } else if(widgetModel.fontName == "NimbusRomNo9L") {
            binding.timeLabel.setMargins(30.dpToPx(), 0.dpToPx(), 0.dpToPx(), (-20).dpToPx())
            binding.dateLabel.setMargins(35.dpToPx(), 0.dpToPx(), 0.dpToPx(), 25.dpToPx())
            binding.timeLabel.textSize = 100f
            binding.dateLabel.textSize = 35f
        } else if(widgetModel.fontName == "SofiaCondensedNew") {
            binding.timeLabel.textSize = 110f
            binding.dateLabel.textSize = 35f
        }

        // Measure and layout run here at the given size so the view has bounds once render()
        // returns; invalidate then requests a redraw.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }
}
