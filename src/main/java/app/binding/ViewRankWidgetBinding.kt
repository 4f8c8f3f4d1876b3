package app.binding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sytenia.libs.AutoResizeTextView

/**
 * The views of view_rank_widget, the fortune rank widget: the fortune text, the details block,
 * the rank title and rank, and the sign glyph. The caller looks the views up itself.
 */
class ViewRankWidgetBinding(
    val root: ConstraintLayout,
    val container: ConstraintLayout,
    val contentTextView: TextView,
    val details: WidgetDetailsBinding,
    val rankTitleTextView: TextView,
    val rankTextView: TextView,
    val signIconImageView: AutoResizeTextView,
)
