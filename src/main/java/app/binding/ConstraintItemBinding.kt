package app.binding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.card.MaterialCardView

/**
 * The views of constraint_item, a user tile: the user's image (first), its card (second) and the
 * title (third). The caller looks the views up itself.
 */
class ConstraintItemBinding(
    val root: ConstraintLayout,
    val first: ImageView,
    val second: MaterialCardView,
    val third: TextView,
)
