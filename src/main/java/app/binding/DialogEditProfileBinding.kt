package app.binding

import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.csdn.roundview.RoundImageView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

/**
 * The views of dialog_edit_profile that the dialog keeps: the avatar, the name field, the two
 * buttons and the action row. The caller looks the views up itself.
 */
class DialogEditProfileBinding(
    val root: ConstraintLayout,
    val avatarImageView: RoundImageView,
    val firstButton: MaterialButton,
    val editText: TextInputEditText,
    val actionLayout: LinearLayout,
    val secondButton: MaterialButton,
) {
    /** The name field, as the avatar/name click handler calls it. */
    val nameEditText: TextInputEditText get() = editText
}
