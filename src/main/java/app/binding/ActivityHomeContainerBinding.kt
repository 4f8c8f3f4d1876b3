package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * The views of activity_home_container, the genre list screen: the notice (pbDisconnected) and its
 * text, the back row (tvType), the title, the loading indicator (lLayout), the pull-to-refresh
 * layout (llContent), the reload button, the content block and the list. The caller looks the
 * views up itself.
 */
class ActivityHomeContainerBinding(
    val root: ConstraintLayout,
    val txtError: TextView,
    val tvType: LinearLayout,
    val pbDisconnected: View,
    val txtPlaceHolder: TextView,
    val lLayout: ProgressBar,
    val llContent: SwipeRefreshLayout,
    val btnReload: AppCompatButton,
    val contentLayout: LinearLayout,
    val rvMainMenu: RecyclerView,
) {
    // The names the screen's load and scroll handlers use for the same views.
    val progressBar: ProgressBar get() = lLayout
    val emptyButton: AppCompatButton get() = btnReload
    val recyclerView: RecyclerView get() = rvMainMenu
}
