/*
 * Shows a two-column staggered grid of search results whose parameters are read from the shared
 * SearchState, and re-runs the search when a local broadcast with action "reloadSearchDetail"
 * arrives while the fragment is resumed. onCreateView binds the views, then calls initDefaults,
 * setupViews and fetchResults in that order, because each later step reads lateinit fields that an
 * earlier one fills. The items list is shared between the adapter and the fetchDetail observer:
 * fetchResults empties it and shows lLayout, and each emission of fetchDetail appends to it and
 * hides lLayout again. The broadcast receiver repeats initDefaults and fetchResults(true), so a
 * reload picks up any changes made to SearchState since the last read.
 */
package com.sytenia.ui.home

import app.ui.adapters.MultiTypeAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.FragmentFavoriteDetailBinding
import com.lorrera.segmented_control.SegmentedControlGroup
import com.sytenia.model.SearchType
import com.sytenia.model.SearchViewModel
import app.search.FavoriteScrollListener
import logging.LoggerHolder
import app.startup.SearchState
import app.widget4.ActionKey
import app.widget4.SortOrder
import app.widget4.WidgetSize
import views.ViewFinder

class FavoriteDetailFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the !! uses in setupViews,
     * fetchResults and onViewCreated rely on being called inside that window.
     */
    var binding: FragmentFavoriteDetailBinding? = null
    /**
     * Filled only by initDefaults; reading any of these lateinit fields before it runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var searchType: SearchType
    lateinit var categoryTitle: String
    lateinit var searchWord2: String
    lateinit var searchWiWord: String
    lateinit var sortOrder: SortOrder
    private val size = WidgetSize.small
    /**
     * Always true, so the guard in fetchResults never returns early and every call, reload or not,
     * starts a search.
     */
    private val reloadEnabled = true
    /**
     * Handed to viewAdapter by reference, so changes to this list show in the grid once
     * notifyDataSetChanged is called.
     */
    val items  = ArrayList<Any>()
    lateinit var viewAdapter: MultiTypeAdapter
    private val viewModel: SearchViewModel by viewModels()

    private val intentFilter = IntentFilter()
    /**
     * Lazy because requireContext only works once the fragment is attached; its first use is in
     * onResume.
     */
    private val broadcastManager by lazy { LocalBroadcastManager.getInstance(requireContext()) }
    /**
     * Registered only between onResume and onPause, so broadcasts sent while the fragment is
     * paused or stopped are not delivered to it.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            initDefaults()
            fetchResults(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view =  inflater.inflate(2131558561, container, false)
        // Every child view is required; the first missing one aborts with its resource name.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val txtError = ViewFinder.findChildView<View>(2131362569, view) ?: missingView(2131362569)
        val mRecyclerContent = ViewFinder.findChildView(2131362614, view) as RecyclerView? ?: missingView(2131362614)
        val llNoContent = ViewFinder.findChildView(2131362856, view) as LinearLayout? ?: missingView(2131362856)
        val tvPlaceHolder = ViewFinder.findChildView(2131362911, view) as TextView? ?: missingView(2131362911)
        ViewFinder.findChildView(2131363000, view) as LinearLayout? ?: missingView(2131363000)
        val pbLoadingIndicator = ViewFinder.findChildView(2131363062, view) as ProgressBar? ?: missingView(2131363062)
        val llContent = ViewFinder.findChildView(2131363121, view) as LinearLayout? ?: missingView(2131363121)
        val segmentedGroup = ViewFinder.findChildView(2131363219, view) as SegmentedControlGroup?
            ?: missingView(2131363219)
        val root = view as ConstraintLayout
        binding = FragmentFavoriteDetailBinding(
            root,
            txtError,
            mRecyclerContent,
            llNoContent,
            tvPlaceHolder,
            pbLoadingIndicator,
            llContent,
            segmentedGroup,
        )

        // Order matters: initDefaults sets the lateinit search fields that setupViews reads, and
        // setupViews creates the viewAdapter that fetchResults notifies.
        initDefaults()
        setupViews()
        fetchResults(false)

        ActionKey.openBatterySlotImagePicker
        // The action is added here, before the first onResume registers the receiver with this
        // filter.
        intentFilter.addAction("reloadSearchDetail")
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be collected while the fragment
        // itself can stay on the back stack.
        this.binding = null
    }

    override fun onResume() {
        super.onResume()
        broadcastManager.registerReceiver(receiver, intentFilter)
    }

    override fun onPause() {
        super.onPause()
        broadcastManager.unregisterReceiver(receiver)
    }

    fun setupViews() {
        // Starts from an empty list so a rebuilt view does not keep entries from the previous one.
        items.clear()
        binding!!.let { b ->
            b.txtPlaceHolder.text = categoryTitle

            viewAdapter = MultiTypeAdapter(requireContext(), items, resources.displayMetrics)
            b.rvContent.apply {
                adapter = viewAdapter
            }

            // Two vertical columns; moving items between spans closes the gaps that uneven item
            // heights leave.
            val gridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            gridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
            b.rvContent.layoutManager = gridLayoutManager
            b.llNoContent.visibility = View.GONE

            b.rvContent.addOnScrollListener(FavoriteScrollListener(gridLayoutManager, this))

            // Observed with viewLifecycleOwner, so the callback stops when the view is destroyed;
            // each emission is appended rather than swapped in, since items is cleared only by
            // fetchResults and setupViews.
            viewModel.fetchDetail().observe(viewLifecycleOwner) { results ->
                items.addAll(results)
                viewAdapter.notifyDataSetChanged()
                binding?.lLayout?.visibility = View.GONE
            }
            b.txtError.visibility = View.INVISIBLE

            if (searchType == SearchType.templates && searchWord2.isEmpty() && sortOrder == SortOrder.downloads) {
            }
        }
    }

    fun fetchResults(isReload: Boolean) {
        LoggerHolder.logger.debug("$searchType ${SearchState.searchQuery}")
        // Only a non-reload call could be skipped, and only if reloadEnabled were false.
        if(!isReload && !reloadEnabled) return
        items.clear()
        viewAdapter.notifyDataSetChanged()
        // lLayout stays visible until the next fetchDetail emission reaches the observer in
        // setupViews.
        binding!!.lLayout.visibility = View.VISIBLE
        // Always asks for the first page; isFetchMore carries whether the call came from the
        // broadcast receiver.
        viewModel.search(
            searchType = searchType,
            page = 1,
            widgetType = size,
            searchWiWord = searchWiWord,
            searchOrder = sortOrder,
            searchWord2 = searchWord2,
            isFetchMore = isReload
        )
    }

    fun initDefaults() {
        // Copies the current SearchState into fields, so later changes to SearchState take effect
        // only on the next call.
        this.searchType = SearchState.searchType
        this.categoryTitle = SearchState.searchQuery
        this.searchWord2 = SearchState.tagFilter
        this.searchWiWord = SearchState.categoryFilter
        this.sortOrder = SearchState.searchSource
        LoggerHolder.logger.debug("${searchType.name} $categoryTitle $searchWord2 $searchWiWord ${sortOrder.name}")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val backPressDispatcher = requireActivity().onBackPressedDispatcher
        val backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                parentFragmentManager.popBackStack()
            }
        }
        // Tied to viewLifecycleOwner so the callback is removed with the view, and a recreated
        // view adds a fresh one.
        backPressDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)

        binding!!.tvType.setOnClickListener {
            // Routes the tap through the dispatcher, so it reaches the callback above and pops the
            // back stack just like the system back button.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // Setting a listener makes txtError clickable, so taps on it are consumed instead of
        // passing to views beneath.
        binding!!.txtError.setOnClickListener { }
    }
}
