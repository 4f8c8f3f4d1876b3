package app.binding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The views of item_multi_type_profile, a profile row: its image, description and title (textView1).
 * The caller looks the views up itself.
 */
class ItemMultiTypeProfileBinding(
    val root: ConstraintLayout,
    val imageView: ImageView,
    val description: TextView,
    val textView1: TextView,
)
