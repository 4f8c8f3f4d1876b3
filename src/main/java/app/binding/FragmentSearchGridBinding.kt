package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.LinearLayout
import com.lorrera.segmented_control.SegmentedControlGroup
import com.sytenia.R
import views.ViewFinder

/** The views of fragment_search_grid: the size switch over the result grid. */
class FragmentSearchGridBinding(
    val root: LinearLayout,
    val segmentedGroup: SegmentedControlGroup,
    val homeGrid: GridView,
) {
    /** The result grid, as the grid-layout callback calls it. */
    val grid: GridView get() = homeGrid

    companion object {
        /** Throws NullPointerException naming the first required view the layout lacks. */
        @JvmStatic
        fun bind(view: View): FragmentSearchGridBinding {
            fun <T : View> need(id: Int): T = ViewFinder.findChildViewById<T>(id, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return FragmentSearchGridBinding(view as LinearLayout, need(R.id.search_segmented_group), need(R.id.search_home_grid))
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSearchGridBinding {
            val view = inflater.inflate(R.layout.fragment_search_grid, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }
    }
}
