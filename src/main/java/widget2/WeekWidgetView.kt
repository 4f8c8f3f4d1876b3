/*
 * Renders a weekday-and-date widget. The constructor inflates a child layout and binds a date
 * label and a week label, and update sizes the root, sets a background, styles both labels and
 * fills them from the current date. Unlike the two views above, it has no style- or font-specific
 * branches, and update stores the style without reading it.
 */
package widget2

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.processing.ProcessingCompleteBinding
import logging.LoggerHolder
import app.ui.applyWidgetTextStyle
import app.ui.createSolidBitmap
import app.ui.parseAlphaFromHex
import app.ui.parseHexColor
import app.ui.toRoundedDrawable
import views.ViewFinder
import app.widget.WidgetStyle
import app.widget4.WidgetHelper
import com.sytenia.model.WidgetSetModel
import java.util.Date

class WeekWidgetView(context: Context) : ConstraintLayout(context, null, 0) {

    private val binding: ProcessingCompleteBinding

    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    init {

        // Inflate the layout
        val view = LayoutInflater.from(context).inflate(2131559114, this, false)
        addView(view)
        // Bind the child views; a missing one raises NullPointerException
        val layout = view as ConstraintLayout
        // missingId follows the lookup in progress, so the exception names the first absent label;
        // the binding takes the root twice, both labels and the constant 15.
        binding = run {
            var missingId = 2131362186
            val dateLabel = ViewFinder.findChildViewById(2131362186, view) as TextView?
            if (dateLabel != null) {
                missingId = 2131363600
                val weekLabel = ViewFinder.findChildViewById(2131363600, view) as TextView?
                if (weekLabel != null) {
                    return@run ProcessingCompleteBinding(layout, layout, dateLabel, weekLabel, 15)
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    fun update(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        // The binding's members are cast back to concrete view types, so a binding holding other
        // types throws ClassCastException here.
        val root = binding.layout as ConstraintLayout
        val dateLabel = binding.dateLabel as TextView
        val weekLabel = binding.weekLabel as TextView
        root.layoutParams.width = width
        root.layoutParams.height = height

        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        // Set colors and alphas
        val textColor = parseHexColor(widgetModel.themeColor)
        val textAlpha = parseAlphaFromHex(widgetModel.themeColor)

        val backColor = parseHexColor(widgetModel.backColor)
        val backAlpha: Int = parseAlphaFromHex(widgetModel.backColor)

        // The background is transparent by default. A model image is used as is; otherwise a
        // full-size solid bitmap in the back color gets backAlpha, and a null bitmap leaves it
        // transparent.
        setBackgroundColor(Color.TRANSPARENT)
        val backImage = widgetModel.backImage
        if (backImage != null) {
            background = backImage.toRoundedDrawable()
        } else {
            val bitmap = createSolidBitmap(width, height, backColor)
            if (bitmap != null) {
                background = bitmap.toRoundedDrawable()
                background.alpha = backAlpha
                LoggerHolder.logger.log()
            }
        }

        // The style helper runs before the text is set, with its last argument true for both
        // labels.
        applyWidgetTextStyle(dateLabel, textColor, textAlpha, widgetModel, true)
        applyWidgetTextStyle(weekLabel, textColor, textAlpha, widgetModel, true)

        dateLabel.text = WidgetHelper.formatMonthDay(Date())
        weekLabel.text = WidgetHelper.formatWeekdayUpper(Date())

        // Measure and lay out at exactly width by height, pin the measured size, and invalidate so
        // the change draws.
        measure(
            width,
            height
        )
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)

        invalidate()
    }
}
