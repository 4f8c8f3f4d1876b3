package app.binding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

/**
 * The views of binding_layout16, the YouTube channel row of the editor: the channel's card and
 * image, its title and subscriber line, and the button that picks another channel. The caller
 * looks the views up itself.
 */
class BindingLayout16Binding(
    val root: ConstraintLayout,
    val cardView: MaterialCardView,
    val imageView: ImageView,
    val titleView: TextView,
    val actionButton: MaterialButton,
    val subtitleView: TextView,
)
