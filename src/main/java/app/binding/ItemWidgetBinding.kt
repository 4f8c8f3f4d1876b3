package app.binding

import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.card.MaterialCardView

/**
 * The views of item_widget, one widget design in a horizontal list: its card and image, the
 * premium and video badges, and the detail container. The caller looks the views up itself.
 */
class ItemWidgetBinding(
    val root: ConstraintLayout,
    val premiumBadge: LinearLayoutCompat,
    val card: MaterialCardView,
    val imageView: ImageView,
    val detailContainer: LinearLayoutCompat,
    val videoBadge: LinearLayoutCompat,
)
