package callbacks

import android.view.View
import com.sytenia.ui.home.SearchDetailFragment

/**
 * The search result page's buttons, by [kind]: 0 the back button goes through the back dispatcher
 * (so the page's back callback pops it); 1 the search button, which, as on the favorites page,
 * does nothing here.
 */
class FragmentClickListener(private val fragment: SearchDetailFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) {
            fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }
}
