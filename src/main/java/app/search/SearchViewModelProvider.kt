package app.search

import androidx.lifecycle.l0_2
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sytenia.model.SearchViewModel
import app.viewmodel.ViewModelLoader

class SearchViewModelProvider(
    val fragment: SearchRecommendFragment,
    val action: Int,
) : () -> Any {

    override fun invoke(): Any {
        when (action) {
            0 -> {
                val parent = fragment.requireParentFragment()
                val factory = l0_2()
                // The view model is scoped to the parent fragment, not this one, under the fixed
                // key "search_recommend".
                return ViewModelLoader(parent, factory).get(SearchViewModel::class.java, "search_recommend") as SearchViewModel
            }
            else -> return LocalBroadcastManager.getInstance(fragment.requireContext())
        }
    }
}
