/*
 * Shows one category of search results in a grid, using parameters passed through
 * ExtendedDataHolder under the key in the MOVE_KEY extra. onCreate reads those parameters and
 * builds the binding by looking up each required child view. It then calls setupGridView, which
 * sizes the grid and observes the view model's detail results, and refresh, which asks for page 1.
 * Results come back through the observer and replace the items list that the adapter reads. The
 * widget size selector, the reload button, scrolling to the end and a local broadcast active
 * between onResume and onPause all lead back into refresh.
 */
package com.sytenia.ui.home

import app.ui.adapters.GridAdapter as ContentGridAdapter
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lorrera.segmented_control.SegmentedControlButton
import com.lorrera.segmented_control.SegmentedControlGroup
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.model.SearchType
import com.sytenia.model.SearchViewModel
import app.device.DeviceUtils
import app.group.actions.ActionBroadcastReceiver
import java.util.ArrayList
import app.binding.ActivityHomeDetailBinding
import nav.fragment.LoadMoreScrollListener
import logging.Logging
import app.widget4.ExtendedDataHolder
import app.widget4.SortOrder
import app.widget4.WidgetSize
import views.ViewFinder

class HomeDetailActivity : BaseActivityForEdgeToEdge() {
    
    /**
     * Scoped to this activity by viewModels(). refresh sends search requests to it, and
     * setupGridView observes its fetchDetail() results.
     */
    val viewModel: SearchViewModel by viewModels()
    
    private lateinit var binding: ActivityHomeDetailBinding
    /**
     * Replaced whenever the widget size changes on a tablet, because the column count is passed
     * only to its constructor.
     */
    private lateinit var viewAdapter: ContentGridAdapter
    
    private lateinit var searchType: SearchType
    private lateinit var categoryTitle: String
    lateinit var searchWiWord: String
    lateinit var sortOrder: SortOrder
    lateinit var searchWord2: String
    /**
     * Starts as small and changes only through the widgets segment control. It is sent with every
     * search and picks the tablet column count for widgets.
     */
    var itemSize = WidgetSize.small
    
    /**
     * The adapter shares this list by reference. The fetchDetail observer clears and refills it,
     * so each delivery replaces the whole contents rather than appending to them.
     */
    private val items = ArrayList<Any>()
    /**
     * Because this is true, refresh still searches when refreshAll is false, as in the scroll
     * listener's page requests.
     */
    private val autoRefresh = true

    private val actionFilter = IntentFilter()
    private val broadcastManager by lazy { LocalBroadcastManager.getInstance(this) }
    /**
     * Registered with actionFilter only between onResume and onPause. The filter gets its
     * reloadSearchDetail action in onCreate.
     */
    private val reloadReceiver = ActionBroadcastReceiver(this, 3)

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        try {

            // toString() on a missing extra gives the string "null". The same expression in
            // onDestroy therefore yields the same key.
            val moveKey = intent.getStringExtra("MOVE_KEY").toString()

            val moveData = ExtendedDataHolder.get(moveKey)
            // If the holder has no entry for the key, or a value is absent or not a String, the
            // cast throws. The catch below then finishes the activity before any view is built.
            val rawType = moveData?.get("SEARCH_TYPE_ENTITY") as String
            // Matches by enum name: "icons" gives SearchType.icons, while an unrecognized name
            // falls back to templates instead of failing.
            searchType = SearchType.values().firstOrNull { it.name == rawType } ?: SearchType.templates
            categoryTitle = moveData?.get("SEARCH_TITLE_ENTITY") as String
            searchWord2 = moveData?.get("SEARCH_WORD_ENTITY") as String
            searchWiWord = moveData?.get("SEARCH_WIWORD_ENTITY") as String
            // Not read from the holder, so every search from this screen uses downloads order.
            sortOrder = SortOrder.downloads

            Logging.logger.debug()
        } catch (e: Exception) {
            Logging.logger.warn()

            Logging.logger.trace()
            // The return is required: the lateinit fields may be unset and no layout has been set,
            // so continuing would throw.
            finish()
            return
        }
        
        // Inflate the layout and look up every required child view; a missing one is reported by its ID.
        val rootView = layoutInflater.inflate(2131558447, null, false)
        // Each level stores the ID it is about to look up before checking it. When any lookup
        // returns null, missingId therefore names exactly that view for the exception below. The
        // three buttons and one layout are checked for presence but are not kept in the binding.
        var missingId = 2131362049
        if (ViewFinder.findChildView(2131362049, rootView) as SegmentedControlButton? != null) {
            missingId = 2131362050
            if (ViewFinder.findChildView(2131362050, rootView) as SegmentedControlButton? != null) {
                missingId = 2131362051
                if (ViewFinder.findChildView(2131362051, rootView) as SegmentedControlButton? != null) {
                    missingId = 2131362569
                    val dividerView = ViewFinder.findChildView<android.view.View>(2131362569, rootView)
                    if (dividerView != null) {
                        missingId = 2131362614
                        val gridView = ViewFinder.findChildView(2131362614, rootView) as GridView?
                        if (gridView != null) {
                            missingId = 2131362856
                            val actionLayout = ViewFinder.findChildView(2131362856, rootView) as LinearLayout?
                            if (actionLayout != null) {
                                missingId = 2131362911
                                val titleText = ViewFinder.findChildView(2131362911, rootView) as TextView?
                                if (titleText != null) {
                                    missingId = 2131363000
                                    if (ViewFinder.findChildView(2131363000, rootView) as LinearLayout? != null) {
                                        missingId = 2131363121
                                        val backLayout = ViewFinder.findChildView(2131363121, rootView) as LinearLayout?
                                        if (backLayout != null) {
                                            missingId = 2131363219
                                            val segmentGroup = ViewFinder.findChildView(2131363219, rootView) as SegmentedControlGroup?
                                            if (segmentGroup != null) {
                                                // The root is cast directly, so a root of another
                                                // type throws ClassCastException rather than the
                                                // missing-view error.
                                                val rootLayout = rootView as ConstraintLayout
                                                binding = ActivityHomeDetailBinding(rootLayout, dividerView, gridView, actionLayout,
                                                        titleText, backLayout, segmentGroup)
                                                setContentView(rootLayout)
        
                                                // binding must be assigned before setupGridView
                                                // reads its views. setupGridView also registers the
                                                // results observer before refresh requests page 1.
                                                setupGridView()
                                                refresh(true)
        
                                                // onResume registers reloadReceiver against this
                                                // filter.
                                                actionFilter.addAction("reloadSearchDetail")
        
                                                (binding.backLayout as LinearLayout).setOnClickListener { view ->
                                                    onBackPressed()
                                                }
        
                                                (binding.actionLayout as LinearLayout).setOnClickListener { view ->
                                                    refresh(true)
                                                }
                                                // Returning here skips the throw below, which is
                                                // reached only when some lookup returned null.
                                                return
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the stored numeric ID into its resource name for the message.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
    
    override fun onDestroy() {
        super.onDestroy()

        // Uses the same key as onCreate so the holder entry is released once the activity is
        // finishing, even when onCreate finished early.
        val moveKey = intent.getStringExtra("MOVE_KEY").toString()
        // Skipped on a configuration change, where isFinishing is false and the recreated activity
        // reads the same entry again.
        if (isFinishing) ExtendedDataHolder.remove(moveKey)
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume so the receiver only listens while the activity is in the
        // foreground.
        broadcastManager.unregisterReceiver(reloadReceiver)
    }

    override fun onResume() {
        super.onResume()
        broadcastManager.registerReceiver(reloadReceiver, actionFilter)
    }

    fun getSearchType(): SearchType {
        return searchType
    }

    /**
     * The current type, size, words and sort order are sent with the given page, and refreshAll is
     * forwarded to search. Changing itemSize first therefore makes the next call search with the
     * new size.
     */
    fun refresh(refreshAll: Boolean, page: Int = 1) {

        Logging.logger.debug()

        if (refreshAll || autoRefresh) {
            viewModel.search(
                getSearchType(),
                page,
                itemSize,
                searchWiWord,
                sortOrder,
                searchWord2,
                refreshAll
            )
        }
    }
    
    fun setupGridView() {
        (binding.titleText as TextView).setText(categoryTitle)
        // Column examples: widgets on a tablet give 3 for medium or large and 5 for small. Icons
        // give 7 on a tablet and 5 on a phone. Every other phone case, and any unlisted type on a
        // tablet, gives 2.
        val isTablet = DeviceUtils.isTablet(this)
        val gridCols =
            if (getSearchType() == SearchType.widgets && isTablet) {
                when (itemSize) {
                    WidgetSize.medium, WidgetSize.large -> 3
                    else -> 5
                }
            } else if (getSearchType() == SearchType.iconsets && isTablet || getSearchType() == SearchType.shop && isTablet) {
                3
            } else if (getSearchType() == SearchType.wallpapers && isTablet) {
                4
            } else if (getSearchType() == SearchType.templates && isTablet) {
                3
            } else if (getSearchType() == SearchType.icons && isTablet) {
                7
            } else if (getSearchType() == SearchType.icons) {
                5
            } else {
                2
            }
        
        val displayMetrics = resources.displayMetrics

        // The adapter receives items itself, so the observer's later changes appear after
        // notifyDataSetChanged.
        viewAdapter = ContentGridAdapter(this, items, displayMetrics, gridCols)
        
        (binding.gridView as GridView).setNumColumns(gridCols)
        (binding.gridView as GridView).setAdapter(viewAdapter)
        
        // Only widgets show the size selector. Other types use GONE so the selector takes no
        // space.
        if (getSearchType() == SearchType.widgets) {
            (binding.segmentGroup as SegmentedControlGroup).setOnSelectedOptionChangeCallback { selectedOption ->
                val newSize =
                    when (selectedOption) {
                        // Option 1 maps to medium, 2 to large, and any other index, including 0,
                        // to small.
                        1 -> WidgetSize.medium
                        2 -> WidgetSize.large
                        else -> WidgetSize.small
                    }
                // Reselecting the current size does nothing, so no new search is started.
                if (newSize != itemSize) {
                    itemSize = newSize
                    // On a phone the grid keeps its column count, since the widgets phone case is
                    // 2 for every size.
                    if (isTablet) {
                        val newCols = if (newSize == WidgetSize.medium || newSize == WidgetSize.large) 3 else 5
                        viewAdapter = ContentGridAdapter(this, items, resources.displayMetrics, newCols)
                        (binding.gridView as GridView).setNumColumns(newCols)
                        (binding.gridView as GridView).setAdapter(viewAdapter)
                    }
                    refresh(true)
                }
            }
            (binding.segmentGroup as SegmentedControlGroup).visibility = View.VISIBLE
        } else {
            (binding.segmentGroup as SegmentedControlGroup).visibility = View.GONE
        }
        
        // Page 1 is asked by onCreate and by a size change; the end of the list asks for the next page.
        (binding.gridView as GridView).setOnScrollListener(LoadMoreScrollListener { page, _ ->
            if (page > 1) refresh(false, page)
        })

        // Observed with the activity as owner. Each result list replaces items in full before the
        // adapter is told to redraw.
        viewModel.fetchDetail().observe(this) { results ->
            items.clear()
            items.addAll(results)
            viewAdapter.notifyDataSetChanged()
        }

    }
    
}
