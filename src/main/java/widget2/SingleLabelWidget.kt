/*
 * Shows a single line of text inside a fixed-size container whose colours, background and font
 * come from a WidgetSetModel. The constructor inflates the layout once, checks that the label
 * exists and keeps it in a binding. updateWidget then takes the target size, style and model and
 * stores them in the public fields. It paints the background, styles the text and forces a measure
 * and layout pass at the given size. updateWidget can be called repeatedly, and each call replaces
 * the previous style, model and background.
 */
package widget2

import com.sytenia.R
import app.binding.HeaderBinding
import app.ui.WidgetUtils
import views.ViewFinder
import app.widget.WidgetStyle
import com.sytenia.model.WidgetSetModel
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class SingleLabelWidget(context: Context) : ConstraintLayout(context, null, 0) {
    private val binding: HeaderBinding
    var widgetStyle = WidgetStyle.unowned
    var widgetModel = WidgetSetModel()


    init {
        // Inflate the widget layout
        val view = LayoutInflater.from(context).inflate(R.layout.design2_widget_single, this, false)
        addView(view)

        // Look up the required label and build the binding
        val root = view as ConstraintLayout
        // The lookup fails fast: if the view is missing, construction throws with the resource
        // name in the message, so a broken layout shows up before updateWidget ever runs.
        val label = ViewFinder.findChildViewById(2131363426, view) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131363426)
            )
        binding = HeaderBinding(root, root, label)
    }

    fun updateWidget(
        newWidth: Int,
        newHeight: Int,
        newStyle: WidgetStyle,
        newModel: WidgetSetModel
    ) {
        // Update layout dimensions
        binding.rootView.layoutParams.width = newWidth
        binding.rootView.layoutParams.height = newHeight

        // Save new style and model
        widgetStyle = newStyle
        widgetModel = newModel

        // Parse and apply theme and background colors
        val themeColor = WidgetUtils.parseHexColor(newModel.themeColor)
        val themeAlpha = WidgetUtils.parseAlphaFromHex(newModel.themeColor)
        val backColor = WidgetUtils.parseHexColor(newModel.backColor)
        val backAlpha = WidgetUtils.parseAlphaFromHex(newModel.backColor)

        // Set background
        this.setBackgroundColor(Color.TRANSPARENT)
        (newModel.backImage)?.let {
            this.background = WidgetUtils.toRoundedDrawable(it)
        } ?: run {
            // With no background image, a bitmap of the full widget size is filled with the back
            // colour; if no bitmap is produced, the background stays transparent from the call
            // above.
            val bitmap = WidgetUtils.createSolidBitmap(newWidth, newHeight, backColor)
            bitmap?.let {
                this.background = WidgetUtils.toRoundedDrawable(it)
                this.background.setAlpha(backAlpha)
            }
        }

        // Apply text style
        binding.root.apply {
            setTextColor(themeColor)
            // The theme alpha is a 0–255 value mapped to the 0–1 view alpha, for example 204 /
            // 255f = 0.8.
            alpha = themeAlpha / 255f
            text = newModel.text
            typeface = newModel.typeface
        }

        // Measure, lay out and invalidate
        this.measure(newWidth, newHeight)
        this.layout(0, 0, newWidth, newHeight)
        this.setMeasuredDimension(newWidth, newHeight)
        this.invalidate()
    }
}
