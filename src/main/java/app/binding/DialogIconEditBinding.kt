package app.binding

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.csdn.roundview.RoundImageView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

/**
 * The views of dialog_icon_edit, in the order IconEditDialogFragment looks them up: the margin
 * buttons (top, bottom) and text, the two sample frames and the sample image, the name colour
 * toggles, the left and right choices (option row, card) and the confirm button.
 */
class DialogIconEditBinding(
    val root: ConstraintLayout,
    val avatar: MaterialButton,
    val banner: FrameLayout,
    val divider: RoundImageView,
    val infoRow: LinearLayout,
    val stats: MaterialCardView,
    val bio: MaterialCardView,
    val followButton: MaterialButton,
    val cover: MaterialButton,
    val name: TextView,
    val thumbnail: FrameLayout,
    val actionRow: LinearLayout,
    val badge: MaterialButton,
    val messageButton: MaterialButton,
)
