/*
 * Supplies a value on demand: action 0 returns the SearchViewModel held by the parent fragment
 * under the key search_recommend, so children of that parent asking with that key share one
 * instance. Any other code returns the LocalBroadcastManager.
 */
package app.search

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.l0_2
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sytenia.model.SearchViewModel

class SearchViewModelProvider(
    val fragment: SearchFragment3,
    val action: Int,
) : () -> Any {

    override fun invoke(): Any {
        when (action) {
            0 -> {
                val parent = fragment.requireParentFragment()
                val factory = l0_2()
                return ViewModelProvider(parent, factory).get("search_recommend", SearchViewModel::class.java) as SearchViewModel
            }
            else -> return LocalBroadcastManager.getInstance(fragment.requireContext())
        }
    }
}
