/*
 * Renders a day-count widget into a fixed-size ConstraintLayout. The constructor inflates a child
 * layout and binds its three labels, and update then sizes, colors, fills and lays out the view in
 * one pass. The caller keeps one view and calls update with pixel dimensions, a style and a model
 * each time the widget is redrawn. Every update ends by measuring and laying out at exactly the
 * given size and invalidating, so it does not wait for a parent layout pass.
 */
package widget2

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.TimeBinding
import logging.LoggerHolder
import app.receiver.CommonUtils
import app.ui.applyWidgetTextStyle
import app.ui.createSolidBitmap
import app.ui.dpToPx
import app.ui.parseAlphaFromHex
import app.ui.parseHexColor
import app.ui.setMargins
import app.ui.toRoundedDrawable
import views.ViewFinder
import app.widget.WidgetStyle
import com.sytenia.model.WidgetSetModel

class ClockWidgetView3(context: Context) : ConstraintLayout(context, null, 0) {
    private val binding: TimeBinding

    /**
     * These hold the style and model from the latest update; before the first call they are
     * WidgetStyle.unowned and a default WidgetSetModel.
     */
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    init {

        // The layout is inflated against this view for its layout params but not attached, then
        // added explicitly as the only child.
        val view = LayoutInflater.from(context).inflate(2131559111, this, false)
        addView(view)

        // Bind the child views; a missing one raises NullPointerException
        val layout = view as ConstraintLayout
        // Each lookup sets missingId before it runs, so a null result makes the exception name the
        // first absent label; TimeBinding gets the root twice, then the bottom, time and top
        // labels.
        binding = run {
            var missingId = 2131362026
            val bottomLabel = ViewFinder.findChildViewById(2131362026, view) as TextView?
            if (bottomLabel != null) {
                missingId = 2131363467
                val timeLabel = ViewFinder.findChildViewById(2131363467, view) as TextView?
                if (timeLabel != null) {
                    missingId = 2131363495
                    val topLabel = ViewFinder.findChildViewById(2131363495, view) as TextView?
                    if (topLabel != null) {
                        return@run TimeBinding(layout, layout, bottomLabel, timeLabel, topLabel)
                    }
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    fun update(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        val root = binding.rootView
        val topLabel = binding.val2
        val bottomLabel = binding.rootLayout
        val timeLabel = binding.val1
        // The pixel sizes go into the root's existing layout params and are reused for the
        // background bitmap and the final layout pass.
        root.layoutParams.width = width
        root.layoutParams.height = height

        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        val textColor = parseHexColor(widgetModel.themeColor)
        val textAlpha = parseAlphaFromHex(widgetModel.themeColor)

        val backColor = parseHexColor(widgetModel.backColor)
        val backAlpha: Int = parseAlphaFromHex(widgetModel.backColor)

        val typeface = widgetModel.getTypeface()

        // Clear first, so the view stays transparent when there is no image and createSolidBitmap
        // returns null; an image is used as is, and only the generated solid bitmap gets
        // backAlpha.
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

        // Shows the integer from CommonUtils.daysUntil for the model's date as decimal text.
        timeLabel.text = CommonUtils.daysUntil(widgetModel.date).toString()

        // Use text and font style
        applyWidgetTextStyle(timeLabel, textColor, textAlpha, widgetModel, false)
        // The typeface is assigned after the style helper, so it is the one each label keeps.
        timeLabel.typeface = typeface


        topLabel.text = widgetModel.text

        // Use text and font style
        applyWidgetTextStyle(topLabel, textColor, textAlpha, widgetModel, false)
        topLabel.typeface = typeface

        // Use text and font style
        applyWidgetTextStyle(bottomLabel, textColor, textAlpha, widgetModel, false)
        bottomLabel.typeface = typeface


        // Per-font margins and sizes, with textSize in scaled pixels. Any other font name keeps
        // whatever the layout or an earlier update set, since nothing resets them.
        if (widgetModel.fontName == "CharterNew") {
            topLabel.setMargins(0.dpToPx(), 0.dpToPx(), 0.dpToPx(), (-5).dpToPx())
            timeLabel.setMargins(0.dpToPx(), 0.dpToPx(), 0.dpToPx(), (10).dpToPx())
            bottomLabel.setMargins(0.dpToPx(), 0.dpToPx(), 0.dpToPx(), (0).dpToPx())

            topLabel.textSize = 42f
            timeLabel.textSize = 120f
            bottomLabel.textSize = 40f
        }
        else if (widgetModel.fontName == "NimbusRomNo9L") {
            topLabel.setMargins(0.dpToPx(), 0.dpToPx(), 0.dpToPx(), (-20).dpToPx())
            timeLabel.setMargins(0.dpToPx(), 0.dpToPx(), 0.dpToPx(), (5).dpToPx())
            bottomLabel.setMargins(0.dpToPx(), (-10).dpToPx(), 0.dpToPx(), (0).dpToPx())
            topLabel.textSize = 42f
            timeLabel.textSize = 128f
            bottomLabel.textSize = 40f
        }
        else if (widgetModel.fontName == "SofiaCondensedNew") {
            topLabel.setMargins(0.dpToPx(), 0.dpToPx(), 0.dpToPx(), (0).dpToPx())
            timeLabel.setMargins(0.dpToPx(), 0.dpToPx(), 0.dpToPx(), (10).dpToPx())
            bottomLabel.setMargins(0.dpToPx(), (10).dpToPx(), 0.dpToPx(), (0).dpToPx())
            topLabel.textSize = 42f
            timeLabel.textSize = 120f
            bottomLabel.textSize = 40f

        }

        // Measure and lay out directly at the requested size, then pin the measured size to width
        // by height whatever onMeasure computed.
        measure(
            width,
            height
        )
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)

        invalidate()

    }
}
