/*
 * Builds a view with an icon and a caption that shows a widget record at a fixed size. The
 * constructor inflates the layout and binds its image and text views. update sizes the root, sets
 * the caption, its colour and the bitmap, and adjusts margins for some launcher icon types. It
 * then forces its own measure and layout at the requested size.
 */
package app.widget

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ViewIconTextWidgetBinding
import app.ui.WidgetUtils
import views.ViewFinder as ViewLookup
import com.csdn.roundview.RoundImageView
import com.sytenia.entity.RecordIconEntity

class IconTextWidgetView(context: Context) : ConstraintLayout(context, null, 0) {
    private val binding: ViewIconTextWidgetBinding
    var widgetStyle: WidgetStyle
    var iconOptimizeType: LauncherIconType

    init {
        widgetStyle = WidgetStyle.unowned
        iconOptimizeType = LauncherIconType.unowned
        // The layout is inflated with attachToRoot false and then added by hand, so it becomes
        // this view's only child.
        val icon = LayoutInflater.from(context).inflate(2131558622, this, false)
        addView(icon)
        val layout = icon as ConstraintLayout
        // If a required child is missing, construction fails with a NullPointerException that
        // names the missing resource.
        val image = ViewLookup.findChildViewById(2131362464, icon) as RoundImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${icon.resources.getResourceName(2131362464)}"
            )
        val text = ViewLookup.findChildViewById(2131363426, icon) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${icon.resources.getResourceName(2131363426)}"
            )
        binding = ViewIconTextWidgetBinding(layout, layout, image, text)
    }

    fun update(
        widgetStyle: WidgetStyle,
        width: Int,
        height: Int,
        record: RecordIconEntity,
        bitmap: Bitmap,
        iconOptimizeType: LauncherIconType,
    ) {
        val q = binding
        // Width and height are written to the same params object, which is read again before the
        // height is set.
        var rootParams = q.root.layoutParams
        rootParams.width = width
        rootParams = q.root.layoutParams
        rootParams.height = height
        this.widgetStyle = widgetStyle
        this.iconOptimizeType = iconOptimizeType
        val c = q.text
        val b = q.image
        c.text = record.title
        // As ARGB ints, -1 is opaque white and -16777216 is opaque black.
        c.setTextColor(if (record.isWhite) -1 else -16777216)
        b.setImageBitmap(bitmap)
        // Only ordinals 1 to 4 inclusive change the margins. For example, ordinal 2 moves the
        // image's bottom margin to 8dp, while ordinal 0 keeps the inflated margins.
        if ((iconOptimizeType.ordinal) in 1..4) {
            val lp: ViewGroup.LayoutParams = b.layoutParams
            // If the params are not margin-based, the cast yields null and that view's margins
            // stay as they are.
            val mw1 = lp as? ViewGroup.MarginLayoutParams
            if (mw1 != null) {
                mw1.topMargin = 0
                mw1.bottomMargin = WidgetUtils.dpToPx(8)
                // The params are assigned back so the view picks up the changed margins.
                b.layoutParams = mw1
            }
            val lp2: ViewGroup.LayoutParams = c.layoutParams
            val mw2 = lp2 as? ViewGroup.MarginLayoutParams
            if (mw2 != null) {
                mw2.bottomMargin = 0
                c.layoutParams = mw2
            }
        }
        // The view measures and lays itself out at (0, 0, width, height). It then overrides the
        // measured size, so the final dimensions are exactly width by height.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }
}
