package app.binding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.csdn.roundview.RoundImageView

/**
 * The views of view_icon_text_widget, an icon with its label. The caller looks the views up
 * itself.
 */
class ViewIconTextWidgetBinding(
    val root: ConstraintLayout,
    val container: ConstraintLayout,
    val image: RoundImageView,
    val text: TextView,
)
