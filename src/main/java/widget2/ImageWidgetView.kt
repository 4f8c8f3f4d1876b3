/*
 * Shows one rounded image over a background. The constructor inflates a layout that holds a
 * RoundImageView. render() sizes the root and sets either the model's background image or a plain
 * white rounded fill. It then puts the model's avatar bitmap into the image view and finally lays
 * itself out at the given size.
 */
package widget2

import com.sytenia.R
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.csdn.roundview.RoundImageView
import com.sytenia.model.WidgetSetModel
import app.viewtree.TaggedHolder
import app.widget.WidgetStyle
import app.ui.WidgetUtils
import views.ViewFinder

class ImageWidgetView @JvmOverloads constructor(
    context: Context
) : ConstraintLayout(context, null, 0) {

    val binding: TaggedHolder

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_diary_category_viewpaper, this, false)
        addView(view)
        val root: ConstraintLayout = view as ConstraintLayout
        // Throws NullPointerException naming the resource if the image view is missing or is not a
        // RoundImageView.
        binding = TaggedHolder(root, root,
            ViewFinder.findChildViewById(R.id.btn_instructions, view) as? RoundImageView
                ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.btn_instructions)}"),
            13
            )
    }

    /**
     * These hold the last style and model passed to render().
     */
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel() // Initialize with a default instance

    fun render(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        binding.primary.layoutParams.width = (width)
        binding.primary.layoutParams.height = (height)
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        setBackgroundColor(Color.TRANSPARENT)

        widgetModel.backImage?.let {

            setBackground(WidgetUtils.toRoundedDrawable(it))

        } ?: run {
            // Without a background image, the fill is the colorWhite resource, and no alpha is
            // applied.
            WidgetUtils.createSolidBitmap(width, height, ContextCompat.getColor(context, R.color.colorWhite))?.let {
                setBackground(WidgetUtils.toRoundedDrawable(it))
            }
        }


        (binding.secondary as RoundImageView).setImageBitmap(widgetModel.avatarImage)


        // Fixes the bounds at width by height so the view can be drawn without a parent layout
        // pass.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)

        //刷新
        invalidate()
    }

}
