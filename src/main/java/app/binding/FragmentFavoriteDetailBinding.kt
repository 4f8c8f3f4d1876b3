package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lorrera.segmented_control.SegmentedControlGroup

/**
 * The views of fragment_favorite_detail that the favourites page keeps: the error view, the result
 * grid, the empty notice, the title, the loading indicator (lLayout), the back row (tvType) and the
 * size switch. The caller looks the views up itself.
 */
class FragmentFavoriteDetailBinding(
    val root: ConstraintLayout,
    val txtError: View,
    val rvContent: RecyclerView,
    val llNoContent: LinearLayout,
    val txtPlaceHolder: TextView,
    val lLayout: ProgressBar,
    val tvType: LinearLayout,
    val segmentedGroup: SegmentedControlGroup,
)
