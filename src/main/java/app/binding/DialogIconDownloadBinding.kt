package app.binding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.csdn.roundview.RoundImageView

/**
 * The views of dialog_icon_download: title and message, the icon and sample images, and the
 * positive and negative buttons with their labels. The caller looks the views up itself.
 */
class DialogIconDownloadBinding(
    val root: ConstraintLayout,
    val positiveButton: LinearLayout,
    val titleView: TextView,
    val messageView: TextView,
    val iconImage: RoundImageView,
    val negativeButton: LinearLayout,
    val positiveLabel: TextView,
    val negativeLabel: TextView,
    val sampleImage: ImageView,
)
