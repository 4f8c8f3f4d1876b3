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

/**
 * Renders the model with RankWidgetView and shows the result in the second icon as a square half
 * as wide as this widget.
 */
class PhotoWidgetView : ConstraintLayout {
    private val binding: IconPairBinding
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    constructor(context: Context) : super(context, null, 0)

    init {
        val root =
            LayoutInflater.from(context).inflate(R.layout.widget_photo, this, false)
        addView(root)
        // Look up the layout's views; fail like view binding when one is missing
        val firstIcon = ViewFinder.findChildViewById(R.id.first_icon, root) as ImageView?
        val secondIcon = ViewFinder.findChildViewById(R.id.second_icon, root) as ImageView?
        if (firstIcon == null || secondIcon == null) {
            // When both icons are missing, only first_icon is reported.
            val missingId = if (firstIcon == null) R.id.first_icon else R.id.second_icon
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
        }
        binding = IconPairBinding(
            root as LinearLayout,
            root,
            firstIcon,
            secondIcon
        )
    }

    /**
     * The result of F_2.drawToBitmap is scaled to width/2 on each side, so the height given here sizes the
     * root and the background only.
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
            backColorBtmp?.let {
                setBackground(it.toRoundedDrawable())
                getBackground().alpha = backColorAlpha
            }
        }

        val leftContainer = binding.firstIcon
        val rightContainer = binding.secondIcon
        // Both icon views are cleared so this view's background shows behind them.
        leftContainer.setBackgroundColor(Color.TRANSPARENT)
        rightContainer.setBackgroundColor(Color.TRANSPARENT)


        // Render the model into a square view and show it as an image in the right container
        val ctx = context

        val photoWidgetView = RankWidgetView(ctx)
        // width is passed for both sides, so the rendered view is square whatever this widget's
        // height.
        photoWidgetView.updateWidget(width, width, this.widgetStyle, this.widgetModel)

        // This logs the rendered view's size after its update and before F_2.drawToBitmap is called on it.
        LoggerHolder.logger.v("Photo widget image width: ${photoWidgetView.width}, height: ${photoWidgetView.height}")
        val iconBitmap = F_2.drawToBitmap(photoWidgetView)
        // Integer division truncates, so a width of 341 gives h = 170.
        val h = width/2

        // Only the right container is given an image; the left one stays empty apart from its
        // cleared background.
        rightContainer.setImageBitmap(scaleBitmapToSize(iconBitmap, Size(h, h)))

        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()

    }
}
