/*
 * Bottom sheet that searches for GIFs and shows them in a two-column staggered grid. Query text
 * goes to SearchQueryListener. GifSearchCoroutine replaces the results, while
 * GifInfiniteScrollListener with GifLoadMoreCoroutine appends further pages. They all share this
 * fragment's adapter, loading flag, nextToken and searchWord as public state, and a tapped item is
 * handed to onVideoSelected.
 */
package app.detail

import android.app.Dialog
import android.os.Bundle
import android.support.v4.media.session.b_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.FragmentGifSearchBinding
import app.dispatch3.DialogShowListener
import logging.LoggerHolder
import app.ui.WidgetUtils
import app.ui.mixed.MultiTypeAdapter
import callbacks.ResultCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sytenia.R
import com.sytenia.ui.create.WidgetActionHandler
import kotlinx.coroutines.launch

class GifSearchFragment : BottomSheetDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so code running after the view is gone
     * must check it.
     */
    var binding: FragmentGifSearchBinding? = null
    /**
     * Created in onViewCreated, so the search and paging coroutines may touch it only after that.
     */
    lateinit var adapter: MultiTypeAdapter
    var loading = false
    /**
     * Null before any search or when the last response gave none; the scroll listener loads
     * nothing while it is null.
     */
    var nextToken: String? = null
    var searchWord = ""
    /**
     * Lets loadSavedSearch run only once per fragment instance.
     */
    var firstLoad = true
    var onVideoSelected: WidgetActionHandler? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflated = FragmentGifSearchBinding.inflate(inflater, container)
        binding = inflated
        return inflated.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Item taps are forwarded to onVideoSelected; with no handler set they are ignored.
        adapter = MultiTypeAdapter(ResultCallback { item ->
            onVideoSelected?.invoke(item)
        })
        val recycler = binding!!.recyclerView
        recycler.setAdapter(adapter)
        recycler.setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
        recycler.addOnScrollListener(GifInfiniteScrollListener(this))
        val search = binding!!.searchView
        search.setQueryHint(WidgetUtils.getAppString(R.string.search_gif_hint))
        search.setOnQueryTextListener(SearchQueryListener(this, 1))
        loadSavedSearch()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val container = dialog as BottomSheetDialog
        container.setOnShowListener(DialogShowListener(1, container, this))
        return dialog
    }

    fun loadSavedSearch() {
        if (!firstLoad) {
            return
        }
        firstLoad = false
        // launch a coroutine on the view lifecycle scope; invoke the suspending block
        getViewLifecycleOwner().lifecycleScope.launch { runSavedSearchLoad() }
        try {
            val search = binding!!.searchView
            // The saved search word is restored into the search box; setQuery with false fills in
            // the text without submitting it.
            val prefs = b_2.appContext().getSharedPreferences("widgetclubapp", 0)
            val saved = prefs.getString("gifSearchWord", null)
            search.setQuery(saved ?: "", false)
        } catch (e: Exception) {
            LoggerHolder.logger.error()
        }
    }
}
