/*
 * Inflates a time label layout, checks that its required children exist, and holds them in a
 * StatusBinding. bindContent then sizes the root and stores the style and model. It paints a
 * rounded background from backImage or backColor, fills the labels with a day count and the
 * model's text, and styles all three with the theme color. Finally it lays the view out at the
 * given size without a parent.
 */
package widget2

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.StatusBinding
import com.sytenia.R
import com.sytenia.model.WidgetSetModel
import app.logging2.CodecCallbacks
import app.receiver.CommonUtils
import app.ui.WidgetUtils
import views.ViewFinder
import app.widget.WidgetStyle

class TimeLabelWidget(context: Context) : ConstraintLayout(context, null, 0) {
    val binding: StatusBinding

    var widgetStyle: WidgetStyle = WidgetStyle.unowned

    var widgetModel: WidgetSetModel = WidgetSetModel()

    /**
     * root is the inflated layout itself because attachToRoot is false; it is added by hand and
     * then cast to ConstraintLayout.
     */
    init {
        val root = LayoutInflater.from(context).inflate(R.layout.widget_time_label, this, false)
        addView(root)
        val layout = root as ConstraintLayout
        // Every required child is checked in turn; the first missing one is reported.
        var missingId = 2131362026
        var bound: StatusBinding? = null
        val bottomLabel = ViewFinder.findView(2131362026, root) as TextView?
        if (bottomLabel != null) {
            missingId = 2131362031
            if (ViewFinder.findView(2131362031, root) as LinearLayout? != null) {
                missingId = 2131363467
                val timeLabel = ViewFinder.findView(2131363467, root) as TextView?
                if (timeLabel != null) {
                    missingId = 2131363495
                    val topLabel = ViewFinder.findView(2131363495, root) as TextView?
                    if (topLabel != null) {
                        bound = StatusBinding(layout, layout, bottomLabel, timeLabel, topLabel)
                    }
                }
            }
        }
        // The exception names the resource of the first child that was not found.
        binding = bound ?: throw NullPointerException(
            "Missing required view with ID: " + root.resources.getResourceName(missingId)
        )
    }

    /**
     * The width and height set the root's layout params, the size of the solid background bitmap,
     * and the final measure and layout.
     */
    fun bindContent(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        val timeLabel = binding.subtitleText

        binding.rootLayout.layoutParams.width = width
        binding.rootLayout.layoutParams.height = height

        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        val themeColor = WidgetUtils.parseHexColor(widgetModel.themeColor)
        val themeAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
        val bgColor = WidgetUtils.parseHexColor(widgetModel.backColor)
        val bgAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)
        // The view's own color is cleared so only the rounded drawable set below shows; if
        // createSolidBitmap returns null, the background stays transparent.
        setBackgroundColor(android.graphics.Color.TRANSPARENT)
        val customBg = widgetModel.backImage
        if (customBg != null) {
            background = WidgetUtils.toRoundedDrawable(customBg)
        } else {
            // The alpha from backColor applies only to the generated solid background, not to a
            // custom image.
            WidgetUtils.createSolidBitmap(width, height, bgColor)?.also { bitmap ->
                background = WidgetUtils.toRoundedDrawable(bitmap)
                background.alpha = bgAlpha
                CodecCallbacks.log()
            }
        }

        val topLabel = binding.valueText
        // The time label shows, as plain text, the integer returned by CommonUtils.daysSince for
        // the model's date.
        timeLabel.text = CommonUtils.daysSince(widgetModel.date).toString()
        WidgetUtils.applyWidgetTextStyle(timeLabel, themeColor, themeAlpha, widgetModel, true)
        WidgetUtils.applyWidgetTextStyle(topLabel, themeColor, themeAlpha, widgetModel, true)
        topLabel.text = widgetModel.text
        // bottomLabel is styled, but its text is not set here, so it keeps whatever the layout
        // gives it.
        val bottomLabel = binding.titleText
        WidgetUtils.applyWidgetTextStyle(bottomLabel, themeColor, themeAlpha, widgetModel, true)

        // Laying out directly at width by height gives the view its final size without a parent
        // layout pass.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }
}
