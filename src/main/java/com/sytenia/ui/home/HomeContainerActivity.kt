/*
 * Opens a list screen for one content section chosen by the section_number intent extra, maps that
 * number to a SearchType and fills a vertical RecyclerView with one GenreCarouselItem per
 * category. For sections 2 to 6 the categories come from HomeViewModel.loadCategory, whose
 * observer stores them in genres and rebuilds the list through showGenres; for section 1, reload
 * calls DataRepository.refresh instead. Swipe-to-refresh and the reload button both go through
 * reload, and the swipe spinner is stopped at once instead of when data arrives. showGenres and
 * showResults each clear the shared AdapterBuilder before adding items, so whichever runs last
 * decides what the list shows.
 */
package com.sytenia.ui.home

import app.ui.adapters.GenreCarouselItem
import app.ui.adapters.OptionsAdapter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.HomeGenreDetailEntity
import com.sytenia.model.DataRepository
import com.sytenia.model.HomeViewModel
import com.sytenia.model.SearchType
import app.binding.ActivityHomeContainerBinding
import listeners.EntityScrollListener
import logging.LoggerHolder
import lists.AdapterBuilder
import app.widget4.WidgetHelper
import app.ui.getAppString
import views.ViewFinder

class HomeContainerActivity : BaseActivityForEdgeToEdge() {

    /**
     * Assigned in onCreate before any other member touches it.
     */
    lateinit var binding: ActivityHomeContainerBinding
    /**
     * ViewModelProvider(this) scopes the model to this activity, so it outlives configuration
     * changes and one instance serves both onCreate and reload.
     */
    private val viewModel: HomeViewModel by lazy { ViewModelProvider(this)[HomeViewModel::class.java] }
    /**
     * The single adapter for rvMainMenu, cleared and refilled by showGenres and showResults.
     */
    val adapter = AdapterBuilder()

    /**
     * Section numbers read from the section_number extra; 1 is also the value used when the extra
     * is absent.
     */
    private val sectionDefault = 1
    private val sectionTemplates = 2
    private val sectionWidgets = 3
    private val sectionIconsets = 4
    private val sectionWallpapers = 5
    private val sectionLivePhotos = 6

    private val headerItems = ArrayList<Any>()
    var genres: List<HomeGenreDetailEntity> = ArrayList()
    /**
     * Upper bound on how many genres showGenres lists when called from this activity.
     */
    var pageSize = 10
    // Wallpaper search results (LambdaDispatcher kind 13) and how many of them are shown.
    var results: List<com.sytenia.entity.RecordWallpaperEntity> = ArrayList()
    var itemCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val inflater = layoutInflater
        // With a null parent, layout attributes on the root element are not applied;
        // setContentView below attaches the root to the window.
        val root = inflater.inflate(2131558446, null, false)
        // Every child view is required; the first missing one aborts with its resource name.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        val txtError = ViewFinder.findChildView(2131361919, root) as TextView? ?: missingView(2131361919)
        val buttonView = ViewFinder.findChildView(2131361920, root) as LinearLayout? ?: missingView(2131361920)
        val pbDisconnected = ViewFinder.findChildView<View>(2131362569, root) ?: missingView(2131362569)
        ViewFinder.findChildView(2131362856, root) as LinearLayout? ?: missingView(2131362856)
        val tvPlaceHolder = ViewFinder.findChildView(2131362911, root) as TextView? ?: missingView(2131362911)
        ViewFinder.findChildView(2131363000, root) as LinearLayout? ?: missingView(2131363000)
        val pbLoadingIndicator = ViewFinder.findChildView(2131363062, root) as ProgressBar? ?: missingView(2131363062)
        val actionLayout = ViewFinder.findChildView(2131363101, root) as SwipeRefreshLayout? ?: missingView(2131363101)
        val btnReload = ViewFinder.findChildView(2131363102, root) as AppCompatButton? ?: missingView(2131363102)
        val ll_Content = ViewFinder.findChildView(2131363121, root) as LinearLayout? ?: missingView(2131363121)
        val rvMainMenu = ViewFinder.findChildView(2131363557, root) as RecyclerView? ?: missingView(2131363557)
        val rootView = root as ConstraintLayout
        binding = ActivityHomeContainerBinding(
            rootView,
            txtError,
            buttonView,
            pbDisconnected,
            tvPlaceHolder,
            pbLoadingIndicator,
            actionLayout,
            btnReload,
            ll_Content,
            rvMainMenu
        )
        setContentView(rootView)

        // An absent extra gives section 1, which searchTypeForSection maps to templates.
        val section = intent.getIntExtra("section_number", sectionDefault)
        // May be null, in which case the title text is left empty.
        val sectionTitle = intent.getStringExtra("section_title")
        val searchType = searchTypeForSection(section)
        val layoutManager = LinearLayoutManager(this)

        binding.rvMainMenu.layoutManager = layoutManager
        binding.rvMainMenu.adapter = adapter
        binding.txtPlaceHolder.text = sectionTitle

        binding.tvType.setOnClickListener { finish() }
        adapter.clear()
        // Runs before any category data has loaded, so genres is still empty and at most the
        // header row is shown.
        showGenres(searchType, pageSize)

        binding.rvMainMenu.addOnScrollListener(EntityScrollListener(this, searchType))
        LoggerHolder.logger.debug("$searchType")
        binding.llContent.setOnRefreshListener { reload(section) }
        binding.btnReload.setOnClickListener { reload(section) }

        // Live photos get a warning on API 30 (Android R) and below, or on a newer device from the
        // manufacturer named in the check, compared ignoring case; only one of the two texts can
        // be set.
        if(section in arrayOf(sectionLivePhotos)) {
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                binding.pbDisconnected.visibility = View.VISIBLE
                binding.txtError.text = getAppString(2132018829)
            }
            else if(Build.MANUFACTURER.equals("realme", true)) {
                binding.pbDisconnected.visibility = View.VISIBLE
                binding.txtError.text = getAppString(2132018044)
            }
        }

        // Shown here and hidden again by showGenres once loadCategory delivers.
        binding.lLayout.visibility = View.VISIBLE
        if (section == sectionTemplates || section == sectionWidgets || section == sectionIconsets
            || section == sectionWallpapers || section == sectionLivePhotos) {
            viewModel.loadCategory(searchType, false).observe(this) { result ->
                genres = result!!
                showGenres(searchType, pageSize)
            }
        }
    }

    /**
     * Section 1 triggers DataRepository.refresh, sections 2 to 6 call loadCategory with its reload
     * flag set, and any other number only ends the refresh gesture.
     */
    fun reload(section: Int) {
        val searchType = searchTypeForSection(section)
        if (section == sectionDefault) {
            binding.btnReload.visibility = View.GONE
            binding.lLayout.visibility = View.VISIBLE
            DataRepository.refresh()
        } else if (section == sectionTemplates || section == sectionWidgets || section == sectionIconsets
            || section == sectionWallpapers || section == sectionLivePhotos) {
            binding.btnReload.visibility = View.GONE
            binding.lLayout.visibility = View.VISIBLE
            // Passes true where onCreate passes false, for the same search type.
            viewModel.loadCategory(searchType, true)
        }
        // Runs for every section right after the request is started, so the swipe spinner never
        // waits for the result.
        binding.llContent.isRefreshing = false
    }

    /**
     * Any number outside 2 to 6, including 1 and 0, falls back to templates.
     */
    fun searchTypeForSection(section: Int): SearchType {
        return when (section) {
            sectionTemplates -> SearchType.templates
            sectionWidgets -> SearchType.widgets
            sectionIconsets -> SearchType.iconsets
            sectionWallpapers -> SearchType.wallpapers
            sectionLivePhotos -> SearchType.livephotos
            else -> SearchType.templates
        }
    }

    fun showGenres(searchType: SearchType, count: Int) {
        adapter.clear()
        // The header row is skipped when headerItems is empty or WidgetHelper reports a low-end
        // device.
        if (headerItems.isNotEmpty() && !WidgetHelper.isLowEndDevice(this)) {
            adapter.add(OptionsAdapter(headerItems) { })
        }
        // showBottomMargin marks the last genre overall, not the last one shown: with 7 genres and
        // count 10, index 6 gets the margin; with 12 genres and count 10, indices 0 to 9 never
        // reach 11, so none does.
        val lastIndex = genres.size
        genres.take(count).forEachIndexed { index, item ->
            adapter.add(
                GenreCarouselItem(
                    searchType,
                    detail = item,
                    showBottomMargin = index == lastIndex - 1
                )
            )
        }
        // A full reset after clear makes the RecyclerView rebind every row.
        adapter.notifyDataSetChanged()
        binding.lLayout.visibility = View.GONE
    }

    /** Shows the first [count] wallpaper results as one grid section. */
    fun showResults(searchType: SearchType, count: Int) {
        adapter.clear()
        // Replaces everything, genre carousels included, with a single wallpaper SearchSection;
        // results.take(count) copies at most count entries.
        adapter.add(section.SearchSection(core.SearchCategory.wallpapers, results.take(count).toMutableList<Any>(), resources.displayMetrics, this))
        adapter.notifyDataSetChanged()
        binding.lLayout.visibility = View.GONE
    }

    companion object {
        /**
         * Differs from sectionDefault (1): passed as section_number, 0 maps to templates in
         * searchTypeForSection and matches neither branch of reload.
         */
        const val DEFAULT_SECTION = 0
    }
}
