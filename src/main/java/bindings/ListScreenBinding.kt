package bindings

import android.view.View
import android.widget.GridView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The views of activity_icon_list that IconListActivity keeps: the back row, the top divider and
 * the grid. [kind] is the list variant the screen was built for.
 */
class ListScreenBinding(
    val root: ConstraintLayout,
    val backButton: LinearLayout,
    val topView: View,
    val recyclerView: GridView,
    val kind: Int,
)
