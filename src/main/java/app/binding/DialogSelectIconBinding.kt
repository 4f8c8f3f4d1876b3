package app.binding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

/**
 * The views of dialog_select_icon: the left and right choices (image, option row, card), the icon
 * frame and the confirm button. The caller looks the views up itself.
 */
class DialogSelectIconBinding(
    val root: ConstraintLayout,
    val leftImageView: ImageView,
    val leftOption: LinearLayout,
    val leftCard: MaterialCardView,
    val rightCard: MaterialCardView,
    val iconFrame: FrameLayout,
    val rightImageView: ImageView,
    val rightOption: LinearLayout,
    val confirmButton: MaterialButton,
)
