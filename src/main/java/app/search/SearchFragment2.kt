/*
 * Shows one tab of search results in a grid, with the tab's content type and sort order chosen
 * from its section number argument. Results arrive through a SearchViewModel held by the parent
 * fragment and keyed by section, whose LiveData refills the items list that backs the grid
 * adapter. Searches start from loadSearch, called once on view creation and again when the widget
 * size selector changes. A local broadcast receiver is registered while the fragment is resumed
 * and removed when it pauses.
 */
package app.search

import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.group.actions.ActionBroadcastReceiver
import app.ui.WidgetUtils
import app.startup.SearchState
import app.ui.adapters.GridAdapter as ContentGridAdapter
import app.widget4.AppState
import app.widget4.SortOrder
import app.widget4.WidgetSize
import com.sytenia.model.SearchType
import com.sytenia.model.SearchViewModel
import app.binding.FragmentSearchGridBinding
import log.logger
import nav.fragment.LoadMoreScrollListener

class  SearchFragment2 : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is only non-null while the view
     * exists.
     */
    var binding: FragmentSearchGridBinding? = null

    /**
     * Typed as Any by the factory, so every use casts to SearchViewModel; the instance lives in
     * the parent fragment's store under search_ plus the section number.
     */
    private val viewModel by lazy(LazyValueFactory(this, 0))
    val items = ArrayList<Any>()

    var searchType = SearchType.templates
    var imageSize = WidgetSize.small
    lateinit var viewAdapter : ContentGridAdapter
    private var sortOrder = SortOrder.downloads
    /**
     * Starts true so the first loadSearch call runs even without a reset.
     */
    private var loaded = true



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.d()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSearchGridBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context ?: return

        // Section numbers outside 1 to 6 leave searchType at templates and sortOrder at downloads.
        when ( arguments?.getInt("section_number") ?: 1) {
            1 -> {
                searchType = SearchType.recommend
                sortOrder = SearchState.searchSource
            }
            2 -> {
                searchType = SearchType.templates
                sortOrder = SearchState.searchSource
            }
            3 -> {
                searchType = SearchType.widgets
                sortOrder = SearchState.searchSource
            }
            4 -> {
                searchType = SearchType.iconsets
                sortOrder = SearchState.searchSource
            }
            5 -> {
                searchType = SearchType.wallpapers
                sortOrder = SearchState.searchSource
            }
            6 -> {
                searchType = SearchType.icons
                sortOrder = SearchState.searchSource
            }
        }

        logger.d("type = ${searchType.name}  hidden = ${SearchState.searchQuery}  query = ${SearchState.searchQuery} sortOrder = ${sortOrder.name}")

        // The first matching rule wins: widgets on a tablet use imageSize (5 for the default
        // small), icons give 7 on a tablet and 5 otherwise, wallpapers on a tablet give 4, the
        // other listed types on a tablet give 3, and everything else gets 2.
        val isTablet = WidgetUtils.isTabletLayout(requireContext())
        // Column count depends on the content type and on the tablet layout
        var numColumns = 2
            .takeIf { searchType == SearchType.widgets && isTablet }?.let {
                when (imageSize) {
                    WidgetSize.small -> 5
                    WidgetSize.medium -> 3
                    WidgetSize.large -> 3
                    else -> 5
                }
            } ?: 3.takeIf { searchType == SearchType.iconsets && isTablet } ?: 3.takeIf { searchType == SearchType.shop && isTablet } ?: 4.takeIf { searchType == SearchType.wallpapers && isTablet } ?: 3.takeIf { searchType == SearchType.templates && isTablet } ?: 3.takeIf { searchType == SearchType.recommend && isTablet } ?: 7.takeIf { searchType == SearchType.icons && isTablet } ?: 5.takeIf { searchType == SearchType.icons }
            ?: 2
        viewAdapter = ContentGridAdapter(requireContext(), items, resources.displayMetrics,numColumns)
        binding!!.homeGrid.apply {
            (binding!!.homeGrid as GridView).numColumns = numColumns
            setAdapter(viewAdapter)
        }

        // Only the widgets tab gets the size selector; a new size recomputes the span like the
        // initial layout and forces a reset search.
        if (searchType == SearchType.widgets) {
            binding!!.segmentedGroup.setOnSelectedOptionChangeCallback {
                when (it) {
                    0 -> imageSize = WidgetSize.small
                    1 -> imageSize = WidgetSize.medium
                    2 -> imageSize = WidgetSize.large
                }
                if (::viewAdapter.isInitialized) {
                    val isTablet = WidgetUtils.isTabletLayout(requireContext())
                    var span = binding!!.homeGrid.numColumns
                    if(searchType == SearchType.widgets&&isTablet) {
                        span = when (imageSize) {
                            WidgetSize.small -> 5
                            WidgetSize.medium -> 3
                            WidgetSize.large -> 3
                            else -> 5
                        }
                    }

                    binding!!.homeGrid.numColumns = span

                    viewAdapter.columns = span

                    viewAdapter.notifyDataSetChanged()
                }
                loadSearch(true)
            }
            binding!!.segmentedGroup.visibility = View.VISIBLE
        } else {
            binding!!.segmentedGroup.visibility = View.GONE
        }

        // Scrolling asks for more with reset false, which loadSearch lets through only before the
        // first search has started.
        binding!!.homeGrid.setOnScrollListener(LoadMoreScrollListener{ _, _ -> loadSearch(false) })

        logger.d(searchType)
        (viewModel as SearchViewModel).fetchDetail().observe(viewLifecycleOwner) { results ->
            if (results != null) {
                // Null emissions are ignored; otherwise the grid shows exactly the latest results.
                items.clear()
                items.addAll(results)
                viewAdapter.notifyDataSetChanged()
            }
        }

        // The per-section flag is consumed here, so a pending reload with AppState.lastTitle as
        // the tag filter happens only once.
        if (AppState.tabLoadedMap[arguments?.getInt("section_number") ?: 1] == true) {
            AppState.tabLoadedMap[arguments?.getInt("section_number") ?: 1] = false
            SearchState.tagFilter = AppState.lastTitle
            loadSearch(reset = true)
        } else {
            loadSearch(false)
        }
        // onViewCreated runs before onResume, so the action is on the filter by the time the
        // receiver is registered.
        filter.addAction("reloadSearchChild")
    }

    fun loadSearch(reset : Boolean) {
        logger.d("$searchType ${SearchState.searchQuery}")
        // Only the first load or an explicit reset starts a new search
        if(!loaded&&!reset) {
            return
        }
        // Every search asks for page 1 and passes reset through as isFetchMore.
        loaded = false
        (viewModel as SearchViewModel).search(searchType, 1, imageSize, searchWord2 = SearchState.tagFilter, isFetchMore = reset)
    }

    /**
     * Unregisters what onResume registered, keeping the receiver active only while resumed.
     */
    override fun onPause() {
        super.onPause()
        (broadcastManager as LocalBroadcastManager).unregisterReceiver(receiver)
    }

    override fun onResume() {
        super.onResume()
        (broadcastManager as LocalBroadcastManager).registerReceiver(receiver, filter)
    }

    /**
     * Created on first use in onResume, when requireContext can succeed.
     */
    val broadcastManager by lazy(LazyValueFactory(this, 1))
    val receiver = ActionBroadcastReceiver(this, 5)
    private val filter = IntentFilter()
}
