package app.binding

import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sytenia.libs.IKGroupAvatarView

/**
 * The views of activity_edit_group that the screen keeps: help and back buttons, the members'
 * avatars and count, and the right and left buttons. The caller looks the views up itself.
 */
class ActivityEditGroupBinding(
    val root: ConstraintLayout,
    val helpButton: Button,
    val avatarsList: IKGroupAvatarView,
    val backButton: AppCompatImageView,
    val memberCountText: TextView,
    val rightButton: Button,
    val leftButton: Button,
) {
    /** The member count, as the click handler calls it. */
    val memberLabel: TextView get() = memberCountText
}
