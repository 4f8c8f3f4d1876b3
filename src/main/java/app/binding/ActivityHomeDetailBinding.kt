package app.binding

import android.view.View
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrera.segmented_control.SegmentedControlGroup

/**
 * The views of activity_home_detail that the screen keeps: the divider, the result grid, the
 * action row, the title, the back row and the size switch. The caller looks the views up itself.
 */
class ActivityHomeDetailBinding(
    val root: ConstraintLayout,
    val dividerView: View,
    val gridView: GridView,
    val actionLayout: LinearLayout,
    val titleText: TextView,
    val backLayout: LinearLayout,
    val segmentGroup: SegmentedControlGroup,
)
