package app.binding

import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import org.imaginativeworld.whynotimagecarousel.ImageCarousel

/**
 * The views of item_carousel, a genre's title row: the image carousel and its card, the title
 * container with the title, and the "more" link. The caller looks the views up itself.
 */
class ItemCarouselBinding(
    val root: LinearLayout,
    val carousel: ImageCarousel,
    val cardView: MaterialCardView,
    val contentLayout: LinearLayout,
    val actionView: TextView,
    val titleView: TextView,
)
