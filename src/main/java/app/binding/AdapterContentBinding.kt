/*
 * Binds an inflated adapter_content cell to its views. bind looks up five children in a fixed
 * order (frame, image, premium badge, live badge, caption) and builds the binding only when all of
 * them exist. The root itself becomes root and must be a FrameLayout.
 */
package app.binding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sytenia.R
import views.ViewFinder

/**
 * The views of adapter_content, one cell of a DIY/wallpaper/live-photo grid: the framed image,
 * its premium and live badges and its caption.
 */
class AdapterContentBinding(
    val root: FrameLayout,
    val frame: FrameLayout,
    val imageView: ImageView,
    val premiumBadge: View,
    val liveBadge: View,
    val caption: TextView,
) {
    companion object {
        /** Throws NullPointerException naming the first required view the layout lacks. */
        @JvmStatic
        fun bind(view: View): AdapterContentBinding {
            // missingId always holds the id being looked up, so the throw below names the first
            // absent view. For example, with the frame and image found but no premium badge, it
            // reports content_premium_badge and the later lookups never run.
            var missingId = R.id.content_frame
            val frame = ViewFinder.findChildViewById<FrameLayout>(missingId, view)
            if (frame != null) {
                missingId = R.id.content_image
                val imageView = ViewFinder.findChildViewById<ImageView>(missingId, view)
                if (imageView != null) {
                    missingId = R.id.content_premium_badge
                    val premiumBadge = ViewFinder.findChildViewById<View>(missingId, view)
                    if (premiumBadge != null) {
                        missingId = R.id.content_live_badge
                        val liveBadge = ViewFinder.findChildViewById<View>(missingId, view)
                        if (liveBadge != null) {
                            missingId = R.id.content_caption
                            val caption = ViewFinder.findChildViewById<TextView>(missingId, view)
                            if (caption != null) {
                                // The root cast runs only after all five views are found; a root
                                // that is not a FrameLayout throws ClassCastException here.
                                return AdapterContentBinding(view as FrameLayout, frame, imageView, premiumBadge, liveBadge, caption)
                            }
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }
}
