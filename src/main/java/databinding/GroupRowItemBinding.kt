package databinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sytenia.libs.IKGroupAvatarView

/** The views of one group row: picture, poster avatar, member avatars, title, members and date. */
class GroupRowItemBinding(
    val root: ConstraintLayout,
    val avatarImageView: ImageView,
    val avatarsList: IKGroupAvatarView,
    val titleText: TextView,
    val imageFrame: FrameLayout,
    val mainImageView: ImageView,
    val membersText: TextView,
    val dateText: TextView,
)
