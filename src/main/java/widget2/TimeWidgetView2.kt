/*
 * Renders a text widget that shows a day count from the model's date. The constructor inflates the
 * time layout, checks that four views exist and wraps them in a TimeWidgetBinding. update resizes
 * the inflated root, sets a background and fills and styles the labels from a WidgetSetModel. It
 * then measures and lays itself out at the given size, and it applies a background for every
 * style.
 */
package widget2

import com.sytenia.R
import app.widget.WidgetStyle
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.TimeWidgetBinding
import com.sytenia.model.WidgetSetModel
import app.ui.WidgetUtils
import app.receiver.CommonUtils
import views.ViewFinder
import logging.LoggerHolder

class TimeWidgetView2 @JvmOverloads constructor(context: Context) : ConstraintLayout(context, null, 0) {
    private val binding: TimeWidgetBinding
    var widgetModel: WidgetSetModel = WidgetSetModel()
    var widgetStyle: WidgetStyle = WidgetStyle.unowned

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.time_widget, this, false)
        addView(inflate)
        
        val rootView = inflate as ConstraintLayout
        val findViewById = ViewFinder.findView(R.id.tv_Time, rootView) as? TextView
        // Each lookup runs only if the previous one succeeded, so the error below names the first
        // missing ID in the order tv_Time, ll_time, tv_text, tv_date.
        val findViewById2 = findViewById?.let { ViewFinder.findView(R.id.ll_time, rootView) as? LinearLayout }
        val findViewById3 = findViewById2?.let { ViewFinder.findView(R.id.tv_text, rootView) as? TextView }
        val findViewById4 = findViewById3?.let { ViewFinder.findView(R.id.tv_date, rootView) as? TextView }

        if (findViewById == null || findViewById2 == null || findViewById3 == null || findViewById4 == null) {
            val missingId = when {
                findViewById == null -> R.id.tv_Time
                findViewById2 == null -> R.id.ll_time
                findViewById3 == null -> R.id.tv_text
                else -> R.id.tv_date
            }
            val resourceName = rootView.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        // ll_time is only checked for presence and is not passed into the binding.
        binding = TimeWidgetBinding(rootView, rootView, findViewById4, findViewById, findViewById3)
    }
    
     fun update(width: Int, height: Int, widgetStyle: WidgetStyle,  widgetModel: WidgetSetModel) {
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel
        val binding = this.binding
        val rootLayout = binding.rootLayout
        val tvDays = binding.timeLabel
        val tvText = binding.topLabel
        // The inflated child has layout params because this view was given as root when inflating,
        // so they can be resized here.
        rootLayout.getLayoutParams().width = width
        binding.rootLayout.getLayoutParams().height = height

        val themeColor = WidgetUtils.parseHexColor(widgetModel.themeColor)
        val parseAlphaFromHex = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
        val backColorParse = WidgetUtils.parseHexColor(widgetModel.backColor)
        val alpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)

        // Background: the model's picture if set, otherwise a solid bitmap in the back color
        setBackgroundColor(Color.TRANSPARENT)
        // A picture is used without alpha; the solid bitmap gets the back colour's alpha, and a
        // null bitmap leaves the background transparent.
        val backImage = widgetModel.backImage
        if (backImage != null) {
            setBackground(WidgetUtils.toRoundedDrawable(backImage))
        } else {
            val solidBitmap = WidgetUtils.createSolidBitmap(width, height, backColorParse)
            if (solidBitmap != null) {
                setBackground(WidgetUtils.toRoundedDrawable(solidBitmap))
                getBackground().setAlpha(alpha)
                LoggerHolder.logger.log(*arrayOfNulls<Any>(0))
            }
        }

        // The label shows the integer from CommonUtils.daysUntil for the model's date; for
        // example, 12 becomes "12".
        tvDays.text = CommonUtils.daysUntil(widgetModel.date).toString()
        WidgetUtils.applyWidgetTextStyle(tvDays, themeColor, parseAlphaFromHex, widgetModel, true)
        WidgetUtils.applyWidgetTextStyle(tvText, themeColor, parseAlphaFromHex, widgetModel, true)
        tvText.text = widgetModel.text
        val tvDate = binding.bottomLabel
        // The bottom label is only styled here; its text stays as the layout or earlier code set
        // it.
        WidgetUtils.applyWidgetTextStyle(tvDate, themeColor, parseAlphaFromHex, widgetModel, true)
        
        // Measures and lays out at the requested size without waiting for a parent pass;
        // setMeasuredDimension then pins the measured size to width by height.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }
}
