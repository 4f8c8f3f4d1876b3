package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sytenia.R
import views.ViewFinder

/**
 * The views of item_widget_design, one design in a widget search grid: the sized image area with
 * the preview and its frame overlay, and the "pro" overlay.
 */
class ItemWidgetDesignBinding(
    val root: ConstraintLayout,
    val imageSpace: FrameLayout,
    val imageView: ImageView,
    val frameOverlayView: ImageView,
    val overlayContainer: View,
) {
    companion object {
        /** Throws NullPointerException naming the first required view the layout lacks. */
        @JvmStatic
        fun bind(view: View): ItemWidgetDesignBinding {
            fun <T : View> need(id: Int): T = ViewFinder.findChildViewById<T>(id, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return ItemWidgetDesignBinding(
                view as ConstraintLayout, need(R.id.design_image_space), need(R.id.design_image),
                need(R.id.design_frame_overlay), need(R.id.design_pro_overlay)
            )
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemWidgetDesignBinding {
            val view = inflater.inflate(R.layout.item_widget_design, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }
    }
}
