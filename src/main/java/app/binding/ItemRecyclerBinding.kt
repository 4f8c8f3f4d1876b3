package app.binding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.card.MaterialCardView

/**
 * The views of item_recycler, a card with an image over a title and description. The caller
 * looks the views up itself.
 */
class ItemRecyclerBinding(
    val root: ConstraintLayout,
    val descriptionView: TextView,
    val cardView: MaterialCardView,
    val imageView: ImageView,
    val textContainer: LinearLayout,
    val titleView: TextView,
)
