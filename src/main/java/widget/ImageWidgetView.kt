/*
 * Builds a two-icon card whose right icon shows another widget as a picture. updateWidget sizes
 * the root and paints the background from the model. It then renders a new FortuneWidgetView as a
 * square with sides equal to width, turns it into a bitmap through F_2.drawToBitmap, and scales
 * that bitmap to half the width. The left icon only has its background cleared. The style and
 * model are stored in the public fields and passed unchanged to the rendered view.
 */
package widget

import android.content.Context
import android.graphics.Color
import android.util.Size
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.IconPairBinding
import logging.LoggerHolder
import app.ui.createSolidBitmap
import app.ui.parseAlphaFromHex
import app.ui.parseHexColor
import app.ui.scaleBitmapToSize
import app.ui.toRoundedDrawable
import views.ViewFinder
import app.widget.WidgetStyle
import com.moloco.sdk.internal.publisher.F_2
import com.sytenia.R
import com.sytenia.model.WidgetSetModel
import widget2.FortuneWidgetView

class ImageWidgetView : ConstraintLayout {
    private val binding: IconPairBinding
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    constructor(context: Context) : super(context, null, 0)

    init {
        val root =
            LayoutInflater.from(context).inflate(R.layout.widget_image_picker, this, false)
        addView(root)
        // Look up the layout's views; fail like view binding when one is missing
        val firstIcon = ViewFinder.findChildViewById(R.id.first_icon, root) as ImageView?
        val secondIcon = ViewFinder.findChildViewById(R.id.second_icon, root) as ImageView?
        if (firstIcon == null || secondIcon == null) {
            // Names first_icon when both icons are missing.
            val missingId = if (firstIcon == null) R.id.first_icon else R.id.second_icon
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
        }
        // The cast needs the layout's top element to be a LinearLayout, or it throws
        // ClassCastException.
        binding = IconPairBinding(
            root as LinearLayout,
            root,
            firstIcon,
            secondIcon
        )
    }

    /**
     * height sizes only the root and the solid background; the picture in the right icon depends
     * on width alone.
     */
    fun updateWidget(width: Int, height: Int,  widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        binding.rootLayout.layoutParams.width = width
        binding.rootLayout.layoutParams.height = height

        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        val textColor = parseHexColor(this.widgetModel.getThemeColor())
        val textAlphaFromHex = parseAlphaFromHex(this.widgetModel.getThemeColor()) // 0..255

        val backColor = parseHexColor(this.widgetModel.getBackColor())
        val backColorAlpha = parseAlphaFromHex(this.widgetModel.getBackColor()) // 0..255

        // ---- Background: custom image, or a solid colour bitmap + alpha
        setBackgroundColor(Color.TRANSPARENT)
        val customBackgroundImage = this.widgetModel.getBackImage()

        // set background
        if (customBackgroundImage != null) {
            // If user provided a custom image, apply it
            setBackground(customBackgroundImage.toRoundedDrawable())

        } else {
            // otherwise fill the whole size with the background colour
            val backColorBtmp = createSolidBitmap(width, height, backColor)
            // Without a bitmap the transparent colour stays; the alpha is applied only to the
            // solid fill.
            backColorBtmp?.let {
                setBackground(it.toRoundedDrawable())
                getBackground().alpha = backColorAlpha
            }
        }
        val leftContainer = binding.firstIcon
        val rightContainer = binding.secondIcon
        // Clearing both icon backgrounds lets the card background show around and behind the
        // picture.
        leftContainer.setBackgroundColor(Color.TRANSPARENT)
        rightContainer.setBackgroundColor(Color.TRANSPARENT)


        // Render the model into a square view and show it as an image in the right container
        val ctx = context

        // A fresh view is built on every call, so nothing from an earlier render carries over.
        val fortuneWidgetView = FortuneWidgetView(ctx)
        // Passing width for both sides makes the rendered view square.
        fortuneWidgetView.render(width, width, this.widgetStyle, this.widgetModel)

        // Logs the rendered view's size as it stands after render and before it is turned into a
        // bitmap.
        LoggerHolder.logger.v("Image widget image width: ${fortuneWidgetView.width}, height: ${fortuneWidgetView.height}")
        val iconBitmap = F_2.drawToBitmap(fortuneWidgetView)
        // Integer half of the card width. For example, width 401 gives 200, so the right icon gets
        // a 200 by 200 picture.
        val h = width/2

        rightContainer.setImageBitmap(scaleBitmapToSize(iconBitmap, Size(h, h)))

        // Uses the same measure and layout sequence as the other cards, so this view has its size
        // without a parent layout pass.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()

    }
}
