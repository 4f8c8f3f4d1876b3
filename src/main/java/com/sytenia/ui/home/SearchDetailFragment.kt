/*
 * Shows search results for the query held in SearchState as a grid. onCreateView checks the
 * required views, builds SearchDetailBinding, then runs loadArguments, setupGrid and loadResults
 * in that order. Those steps copy the search parameters, choose columns, build the adapter over
 * items, observe fetchDetail, then clear the grid and request page 1 from SearchViewModel.
 * onViewCreated wires back handling and the two buttons. A local receiver for "reloadSearchDetail"
 * is active between onResume and onPause.
 */
package com.sytenia.ui.home

import app.ui.adapters.GridAdapter as SearchResultAdapter
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import callbacks.BackPressedCallback
import callbacks.FragmentCallback
import callbacks.FragmentClickListener
import com.lorrera.segmented_control.SegmentedControlButton
import com.lorrera.segmented_control.SegmentedControlGroup
import com.sytenia.model.SearchType
import com.sytenia.model.SearchViewModel
import app.group.actions.ActionBroadcastReceiver as BroadcastEventReceiver
import app.search.FunctionObserver
import app.widget4.SortOrder
import app.widget4.WidgetSize
import detailbinding.SearchDetailBinding
import app.device.DeviceUtils as DeviceInfo
import effects.EffectPresets
import logging.AppLog
import nav.fragment.LoadMoreScrollListener as GridScrollListener
import app.startup.SearchState
import views.ViewFinder

class SearchDetailFragment : Fragment() {



    /**
     * The binding is non-null only between onCreateView and onDestroyView, and every `binding!!`
     * access in this class assumes that window.
     */
    var binding: SearchDetailBinding? = null
    lateinit var viewAdapter: SearchResultAdapter
    private lateinit var categoryTitle: String
    lateinit var searchType: SearchType
    private lateinit var searchWord2: String
    private lateinit var searchWiWord: String
    lateinit var sortOrder: SortOrder
    private val viewModel: SearchViewModel by viewModels()
    /**
     * This is the list handed to the adapter. It is cleared in place and never reassigned, and in
     * loadResults notifyDataSetChanged follows the clear.
     */
    val items: ArrayList<Any> = ArrayList()
    /**
     * Drives the widget column count on tablets and is passed to every search request.
     */
    var gridSize: WidgetSize = WidgetSize.small
    /**
     * The filter starts with no actions. onCreateView adds "reloadSearchDetail", and because that
     * runs before onResume, the action is present when the receiver is registered.
     */
    private val intentFilter = IntentFilter()
    private val broadcastManager = lazy {
        LocalBroadcastManager.getInstance(requireContext())
    }
    private val receiver = BroadcastEventReceiver(this, 6)
    private val canLoadMore: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Three segmented buttons and the view at 2131363000 are only checked for presence. The
        // other views go into the binding, and any missing one throws with its resource name.
        val view = inflater.inflate(2131558572, container, false)
        ViewFinder.findChildViewById(2131362049, view) as SegmentedControlButton?
            ?: throw missingView(view, 2131362049)
        ViewFinder.findChildViewById(2131362050, view) as SegmentedControlButton?
            ?: throw missingView(view, 2131362050)
        ViewFinder.findChildViewById(2131362051, view) as SegmentedControlButton?
            ?: throw missingView(view, 2131362051)
        val topView = ViewFinder.findChildViewById<View>(2131362569, view)
            ?: throw missingView(view, 2131362569)
        val gridView = ViewFinder.findChildViewById(2131362614, view) as GridView?
            ?: throw missingView(view, 2131362614)
        val searchButton = ViewFinder.findChildViewById(2131362856, view) as LinearLayout?
            ?: throw missingView(view, 2131362856)
        val titleText = ViewFinder.findChildViewById(2131362911, view) as TextView?
            ?: throw missingView(view, 2131362911)
        ViewFinder.findChildViewById(2131363000, view) as LinearLayout?
            ?: throw missingView(view, 2131363000)
        val progressBar = ViewFinder.findChildViewById(2131363062, view) as ProgressBar?
            ?: throw missingView(view, 2131363062)
        val backButton = ViewFinder.findChildViewById(2131363121, view) as LinearLayout?
            ?: throw missingView(view, 2131363121)
        val segmentedControl = ViewFinder.findChildViewById(2131363219, view) as SegmentedControlGroup?
            ?: throw missingView(view, 2131363219)
        val root = view as ConstraintLayout
        binding = SearchDetailBinding(
            root, topView, gridView, searchButton, titleText,
            progressBar, backButton, segmentedControl
        )

        // The order matters. setupGrid reads categoryTitle and searchType set by loadArguments,
        // and loadResults uses the lateinit viewAdapter created by setupGrid. Calling either one
        // earlier throws UninitializedPropertyAccessException.
        loadArguments()
        setupGrid()
        loadResults(false)

        intentFilter.addAction("reloadSearchDetail")
        return root
    }

    fun setupGrid() {
        items.clear()

        (binding!!.titleText as TextView).text = categoryTitle


        val size = gridSize

        var numColumns: Int
        val isTablet = DeviceInfo.isTabletLayout(requireContext())
        // On tablets: widgets use 3 columns at medium or large size and 5 otherwise; iconsets,
        // shop and templates use 3; wallpapers use 4; icons use 7. Elsewhere icons use 5 and every
        // other type uses 2. For example, small widgets on a tablet get 5 columns, and wallpapers
        // on a phone get 2.
        numColumns = if (searchType == SearchType.widgets && isTablet) {
            when (size) {
                WidgetSize.medium, WidgetSize.large -> 3
                else -> 5
            }
        } else if ((searchType == SearchType.iconsets && isTablet) ||
            (searchType == SearchType.shop && isTablet)) {
            3
        } else if (searchType == SearchType.wallpapers && isTablet) {
            4
        } else if (searchType == SearchType.templates && isTablet) {
            3
        } else if (searchType == SearchType.icons && isTablet) {

                7
        } else if (searchType == SearchType.icons) {
            5
        } else {
            2
        }




        // The same column count goes to the adapter and to the GridView, so the two agree on cell
        // width.
        viewAdapter = SearchResultAdapter(
            requireContext(),
            items,
            resources.displayMetrics,
            numColumns
        )

        (binding!!.gridView as GridView).numColumns = numColumns
        (binding!!.gridView as GridView).adapter = viewAdapter

        // The size selector is shown only for widget searches. For every other type it is GONE, so
        // it takes no layout space.
        if (searchType == SearchType.widgets) {
            (binding!!.segmentedControl as SegmentedControlGroup)
                .setOnSelectedOptionChangeCallback { FragmentCallback(this, 0)(it) }
            (binding!!.segmentedControl as SegmentedControlGroup).visibility = View.VISIBLE

        } else {
            (binding!!.segmentedControl as SegmentedControlGroup).visibility = View.GONE

        }
        (binding!!.gridView as GridView).setOnScrollListener(GridScrollListener(EffectPresets(this, 13)))


        // Observing with viewLifecycleOwner detaches the observer when the view is destroyed, so
        // results cannot arrive while the binding is null.
        viewModel.fetchDetail().observe(
            viewLifecycleOwner, FunctionObserver(1, FragmentCallback(this, 1))
        )
        // INVISIBLE hides the search button for favorites but keeps its space, so the header
        // layout does not shift.
        if (searchType == SearchType.favorites) {
            (binding!!.searchButton as LinearLayout).visibility = View.INVISIBLE

        }
        if (searchType == SearchType.templates && searchWord2.isEmpty() &&
            sortOrder == SortOrder.downloads) {
            // Nothing to adjust for an empty template search sorted by downloads
        }

    }

    /**
     * Copies the current SearchState into fields, so later changes to SearchState reach this
     * screen only through another call to this method.
     */
    fun loadArguments() {

        searchType = SearchState.searchType
        categoryTitle = SearchState.searchQuery
        searchWord2 = SearchState.tagFilter
        searchWiWord = SearchState.categoryFilter
        sortOrder = SearchState.searchSource
        AppLog.tree.log()
    }
    fun loadResults(reload: Boolean) {
        AppLog.tree.log()

        if (!reload) {
            if (!canLoadMore) return
        }
        // The grid is emptied and redrawn before the request, so old results never sit next to the
        // spinner while the first page loads.
        items.clear()
        viewAdapter.notifyDataSetChanged()
        (binding!!.progressBar as ProgressBar).visibility = View.VISIBLE
        viewModel.search(searchType, 1, gridSize, searchWiWord, sortOrder, searchWord2, reload)

    }

    private fun missingView(view: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    /**
     * Dropping the binding lets the view hierarchy be collected while the fragment instance stays
     * alive, for example on the back stack.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // This pairs with registration in onResume, so reload broadcasts are handled only while
        // the fragment is resumed.
        broadcastManager.value.unregisterReceiver(receiver)
    }

    override fun onResume() {
        super.onResume()
        broadcastManager.value.registerReceiver(receiver, intentFilter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



        // Tied to viewLifecycleOwner, so the back callback is removed when this view is destroyed
        // and does not pile up across view recreations.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            BackPressedCallback(this, 1)
        )

        (binding!!.backButton as LinearLayout).setOnClickListener(FragmentClickListener(this, 0))
        (binding!!.searchButton as LinearLayout).setOnClickListener(FragmentClickListener(this, 1))

    }

}
