/*
 * Builds a view with only an icon that shows a bitmap at a fixed size for a widget. The
 * constructor inflates and binds the layout. update sizes the root, records the style and sets the
 * bitmap, then measures and lays itself out at the requested size.
 */
package app.widget

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.MultiHolder as ActionItemBinding
import views.ViewFinder as ViewLookup
import com.csdn.roundview.RoundImageView
import com.sytenia.entity.RecordIconEntity

class IconWidgetView(context: Context) : ConstraintLayout(context, null, 0) {

    private val binding: ActionItemBinding
    var widgetStyle: WidgetStyle = WidgetStyle.unowned

    init {
        // The layout is inflated without attaching it and then added as this view's child.
        val icon = LayoutInflater.from(context).inflate(2131558620, this, false)
        addView(icon)
        val layout = icon as ConstraintLayout
        // If the image view is missing, construction throws a NullPointerException naming the
        // resource.
        val image = ViewLookup.findChildViewById(2131362464, icon) as RoundImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${icon.resources.getResourceName(2131362464)}"
            )
        binding = ActionItemBinding(layout, layout, image, 8)
    }

    fun update(
        widgetStyle: WidgetStyle,
        width: Int,
        height: Int,
        record: RecordIconEntity,
        bitmap: Bitmap,
    ) {
        val q = binding
        var rootParams = (q.root as View).layoutParams
        rootParams.width = width
        rootParams = (q.root as View).layoutParams
        rootParams.height = height
        this.widgetStyle = widgetStyle
        (q.secondary as RoundImageView).setImageBitmap(bitmap)
        // The final measured size is forced to exactly width by height after layout.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }
}
