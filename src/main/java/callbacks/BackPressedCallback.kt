package callbacks

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

/** Back on a result page (the search page passes kind 1) pops the page instead of leaving the activity. */
class BackPressedCallback(private val fragment: Fragment, private val kind: Int) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        fragment.parentFragmentManager.popBackStack()
    }
}
