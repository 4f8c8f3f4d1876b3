package detailbinding

import android.view.View
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrera.segmented_control.SegmentedControlGroup

/** The kept views of a search result page: title, size switch, result grid, progress, back and search buttons. */
class SearchDetailBinding(
    val root: ConstraintLayout,
    val topView: View,
    val gridView: GridView,
    val searchButton: LinearLayout,
    val titleText: TextView,
    val progressBar: ProgressBar,
    val backButton: LinearLayout,
    val segmentedControl: SegmentedControlGroup,
)
