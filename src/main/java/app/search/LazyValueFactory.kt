/*
 * Produces, on demand, either a SearchViewModel or a LocalBroadcastManager for SearchFragment2,
 * chosen by kind, so the fragment can back its lazy properties with it.
 */
package app.search

import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sytenia.model.SearchViewModel

class LazyValueFactory(
    private val fragment: SearchFragment2,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> {
            // Falls back to 1 only when arguments is null; a bundle without the key reads as 0.
            val sectionNumber = fragment.arguments?.getInt("section_number") ?: 1
            ViewModelProvider(
                fragment.requireParentFragment(),
                ViewModelProvider.NewInstanceFactory()
            )["search_${sectionNumber}", SearchViewModel::class.java]
        }
        else -> LocalBroadcastManager.getInstance(fragment.requireContext())
    }
}
