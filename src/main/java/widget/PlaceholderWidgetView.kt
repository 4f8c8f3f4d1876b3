/*
 * Shows an empty, dimmed card. updateWidget sizes the root and paints the model's background image
 * or solid colour, as the other cards do. It then clears the header text and sets the whole view
 * to half opacity. The style and model passed in are kept in the public fields.
 */
package widget

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.HeaderBinding
import app.ui.createSolidBitmap
import app.ui.parseAlphaFromHex
import app.ui.parseHexColor
import app.ui.toRoundedDrawable
import app.widget.WidgetStyle
import com.sytenia.model.WidgetSetModel

class PlaceholderWidgetView : ConstraintLayout {
    private val binding: HeaderBinding
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    constructor(context: Context) : super(context, null, 0)

    init {
        // This inflate form takes the parent and adds the layout to it, so no separate addView
        // call is needed.
        binding = HeaderBinding.inflate(LayoutInflater.from(context), this)
    }

    fun updateWidget(width: Int, height: Int, style: WidgetStyle, model: WidgetSetModel) {
        // Edits the root's existing layout params in place, using pixel sizes.
        binding.rootView.layoutParams.width  = width
        binding.rootView.layoutParams.height = height

        this.widgetStyle = style
        this.widgetModel = model

        val backColor = parseHexColor(this.widgetModel.getBackColor())
        val backColorAlpha = parseAlphaFromHex(this.widgetModel.getBackColor()) // 0..255

        // ---- Background: custom image, or a solid colour bitmap + alpha
        setBackgroundColor(Color.TRANSPARENT)
        val customBackgroundImage = this.widgetModel.getBackImage()

        // create bitmap based on background image or use solid color
        // set background
        if (customBackgroundImage != null) {
            // If user provided a custom image, apply it
            setBackground(customBackgroundImage.toRoundedDrawable())

        } else {
            // otherwise fill the whole size with the background colour
            val backColorBtmp = createSolidBitmap(width, height, backColor)
            // With no bitmap the background stays transparent; the back colour alpha affects only
            // this fill.
            backColorBtmp?.let {
                setBackground(it.toRoundedDrawable())
                getBackground().alpha = backColorAlpha
            }
        }

        // Empties the header text so only the background is visible.
        binding.root.text = ""

        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
        // Set last and on the whole view, this multiplies with the background alpha. A back colour
        // alpha of 200 is drawn at about 100 of 255.
        setAlpha(0.5f)
    }
}
