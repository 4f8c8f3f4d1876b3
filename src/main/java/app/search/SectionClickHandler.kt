package app.search

import app.widget4.WidgetHelper
import com.sytenia.model.SearchType

/**
 * Taps on SearchFragment3's section titles; kind 0 opens the results screen for the section's
 * title as the search word.
 */
class SectionClickHandler(private val fragment: SearchFragment3, private val kind: Int) : (String) -> Unit {
    override fun invoke(title: String) {
        when (kind) {
            0 -> WidgetHelper.startHomeDetail(fragment.requireContext(), SearchType.templates, title, title, "")
        }
    }
}
