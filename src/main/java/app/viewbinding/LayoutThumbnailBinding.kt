package app.viewbinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.csdn.roundview.RoundImageView
import com.google.android.material.card.MaterialCardView

/**
 * The views of a search result thumbnail (item_search_result): the card with its image, and
 * below it the title and the creator's avatar and name. The caller looks the views up itself.
 */
class LayoutThumbnailBinding(
    val rootLayout: ConstraintLayout,
    val bottomLayout: LinearLayout,
    val cardView: MaterialCardView,
    val imageView: ImageView,
    val userNameView: TextView,
    val titleView: TextView,
    val userView: RoundImageView,
)
