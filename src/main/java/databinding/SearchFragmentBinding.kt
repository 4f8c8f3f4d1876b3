/*
 * Can be built only through bind, since the constructor is private: bind takes an inflated search
 * tab view and looks each of the three views up by id beneath it.
 */
package databinding

import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.sytenia.R

/** The views of the search tab (R.layout.search_fragment): search box, section tabs and pager. */
class SearchFragmentBinding private constructor(
    val root: View,
    val searchView: SearchView,
    val homeTabLayout: TabLayout,
    val viewPager: ViewPager,
) {
    companion object {
        /**
         * The lookups run once here, and the fields keep the views found.
         */
        fun bind(view: View): SearchFragmentBinding = SearchFragmentBinding(
            view,
            view.findViewById(R.id.search_fragment_search_view),
            view.findViewById(R.id.search_fragment_tabs),
            view.findViewById(R.id.search_fragment_pager),
        )
    }
}
