/*
 * Builds a two-icon card whose right icon shows a RankWidgetView as a picture. updateWidget sizes
 * the root and paints the model's background. It then updates a new RankWidgetView as a square
 * with sides equal to width, turns it into a bitmap through F_2.drawToBitmap, and scales that
 * bitmap to half the width. The left icon only has its background cleared. The style and model are
 * stored in the public fields and handed unchanged to the rendered view, so the card follows
 * whatever the latest call passed.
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
import widget2.RankWidgetView

class ThumbnailWidgetView : ConstraintLayout {
    private val binding: IconPairBinding
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    constructor(context: Context) : super(context, null, 0)

    init {
        val root =
            LayoutInflater.from(context).inflate(R.layout.widget_thumbnail_picker, this, false)
        addView(root)
        // Look up the layout's views; fail like view binding when one is missing
        val firstIcon = ViewFinder.findChildViewById(R.id.first_icon, root) as ImageView?
        val secondIcon = ViewFinder.findChildViewById(R.id.second_icon, root) as ImageView?
        if (firstIcon == null || secondIcon == null) {
            // When both icons are missing, the error names first_icon.
            val missingId = if (firstIcon == null) R.id.first_icon else R.id.second_icon
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
        }
        // The root must be a LinearLayout here, or the cast throws ClassCastException.
        binding = IconPairBinding(
            root as LinearLayout,
            root,
            firstIcon,
            secondIcon
        )
    }

    /**
     * height sets only the root size and the solid background; the rendered picture depends on
     * width alone.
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
            // A null bitmap leaves the transparent colour set above; the alpha is never applied to
            // a custom image.
            backColorBtmp?.let {
                setBackground(it.toRoundedDrawable())
                getBackground().alpha = backColorAlpha
            }
        }

        val leftContainer = binding.firstIcon
        val rightContainer = binding.secondIcon
        // Transparent icon backgrounds let the card background show through around the picture.
        leftContainer.setBackgroundColor(Color.TRANSPARENT)
        rightContainer.setBackgroundColor(Color.TRANSPARENT)


        // Render the model into a square view and show it as an image in the right container
        val ctx = context

        // A new view is built each call, so sizes and styles from an earlier update do not carry
        // over.
        val thumbnailWidget = RankWidgetView(ctx)
        // Equal width and height make the rendered view square before it is turned into a bitmap.
        thumbnailWidget.updateWidget(width, width, this.widgetStyle, this.widgetModel)

        // Logs the size the rendered view reports after its update, before it is turned into a
        // bitmap.
        LoggerHolder.logger.v("Thumbnail widget image width: ${thumbnailWidget.width}, height: ${thumbnailWidget.height}")
        val iconBitmap = F_2.drawToBitmap(thumbnailWidget)
        // Integer half of width. For example, width 300 gives 150, so the right icon shows a 150
        // by 150 picture.
        val h = width/2

        rightContainer.setImageBitmap(scaleBitmapToSize(iconBitmap, Size(h, h)))

        // Measures, lays out at the origin and fixes the size to width by height, so the card has
        // its size without a parent layout pass.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()

    }
}
