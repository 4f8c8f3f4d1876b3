/*
 * Shows one browse section as a vertical list of genre carousels, with the section picked by the
 * "section_number" argument and home used when it is absent. onViewCreated sets up the
 * RecyclerView, the scroll, swipe-refresh and retry callbacks, and the optional notice. It then
 * starts observing either DataRepository (home) or the view model's category LiveData (other
 * sections). loadItems rebuilds the adapter from tags and genreDetails, and reload re-requests
 * data for a section number. binding is only non-null between onCreateView and onDestroyView, and
 * every binding!! access relies on running inside that window.
 */
package app.search

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.bridge.ServiceFactory
import app.dispatch.LambdaDispatcher
import app.format.CompactWidgetBinding
import lists.AdapterBuilder
import logging.LoggerHolder
import app.ui.WidgetUtils
import app.ui.adapters.GenreCarouselItem
import app.ui.adapters.OptionsAdapter
import app.widget4.WidgetHelper
import com.sytenia.R
import com.sytenia.entity.CarouselType
import com.sytenia.entity.HomeGenreDetailEntity
import com.sytenia.model.DataRepository
import com.sytenia.model.HomeViewModel
import com.sytenia.model.SearchType
import com.sytenia.ui.create.CreateSectionAdapter
import java.util.Locale
import java.util.UUID

class BrowseFragment : Fragment() {

    /**
     * Assigned in onCreateView and cleared in onDestroyView, so the view hierarchy is not held
     * after it is destroyed.
     */
    var binding: CompactWidgetBinding? = null
    var footerItem: CreateSectionAdapter? = null
    var carouselHeader: OptionsAdapter? = null
    var carousels: List<*> = ArrayList<Any?>()
    private val bridge by lazy(ServiceFactory(this))
    val viewModel by lazy(LambdaDispatcher(this, 8))
    val adapter = AdapterBuilder()
    /**
     * loadItems turns a non-empty tags list into one OptionsAdapter row and uses genreDetails for
     * the carousel rows.
     */
    var tags : List<HomeGenreDetailEntity> = ArrayList()
    var genreDetails : List<HomeGenreDetailEntity> = ArrayList()
    /**
     * Number of genreDetails entries loadItems shows; onViewCreated passes this value.
     */
    var pageSize = 10
    /**
     * Section numbers compared against the "section_number" argument; sectionType maps 3 to 6 to
     * their own SearchType.
     */
    val homeSection = 1
    val templatesSection = 2
    val widgetsSection = 3
    val iconsetsSection = 4
    val wallpapersSection = 5
    val livePhotosSection = 6
    var items = ArrayList<HomeGenreDetailEntity>()
    var pendingItems : List<HomeGenreDetailEntity> = ArrayList()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CompactWidgetBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
         if(context == null)
            return
        binding!!.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding!!.recyclerView.adapter = adapter
        adapter.clear()
        // With no arguments this resolves to homeSection (1), which sectionType maps to
        // SearchType.templates through its else branch.
        val sectionType = sectionType(arguments?.getInt("section_number")?:homeSection)
        loadItems(sectionType, pageSize)
        LoggerHolder.logger.debug("items loaded")

        binding!!.recyclerView.addOnScrollListener(LoadMoreScrollListener(this, sectionType))
        val sectionNumber = arguments?.getInt("section_number")?:homeSection
        LoggerHolder.logger.debug("section type: $sectionType")
        binding!!.swipeRefresh.setOnRefreshListener(CompositeCallback(this, sectionNumber, 0)
        )
        binding!!.retryButton.setOnClickListener(ItemClickListener(this, sectionNumber, 0))

        // Reset first so the notice appears only when one of the wallpaper or live-photo branches
        // below shows it.
        binding!!.noticeContainer.visibility = View.GONE
        // wallpapers and live photos show a notice on Android 11 and older or on realme devices
        if(listOf(wallpapersSection, livePhotosSection).contains(sectionNumber)){
            // The OS check runs before the manufacturer check, so a realme device on Android 11
            // gets the older-OS text.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R){
                binding!!.noticeContainer.visibility = View.VISIBLE
                binding!!.noticeText.setText(WidgetUtils.getAppString(R.string.str_home_live_photos_older_os_support))
            }else if("realme".equals(Build.MANUFACTURER, true)){
                binding!!.noticeContainer.visibility = View.VISIBLE
                binding!!.noticeText.setText(WidgetUtils.getAppString(R.string.frequent_permission_prompt))
            }
        }
        binding!!.progressBar.visibility = View.VISIBLE
        LoggerHolder.logger.debug("notice visibility: ${binding!!.noticeContainer.visibility}")
        if (sectionNumber == homeSection){
            adapter.clear()
            // Home starts with an empty small carousel at position 0; the random UUID gives each
            // insertion a distinct key.
            carouselHeader = OptionsAdapter(ArrayList<Any?>(), CarouselType.small)
            footerItem = CreateSectionAdapter(HomeActionHandler(this, 0))
            carouselHeader?.let {adapter.insert(0, UUID.randomUUID().toString(), it)}

            (viewModel as HomeViewModel?)?.getFetchCarousel()?.observe(viewLifecycleOwner, FunctionObserver(0, HomeActionHandler(this, 1)))
            // refresh when nothing is being fetched and there is no data or only an empty list
            if(!DataRepository.isFetching()){
                if(DataRepository.getFetchedDataLiveData().value != null){
                    val list = DataRepository.getFetchedDataLiveData().value?.first
                    if(list != null && list.isEmpty()){
                        DataRepository.refresh()
                    }
                }else{
                    DataRepository.refresh()
                }
            }

            // Home results use handler variant 0, and category sections below use variant 1 for
            // the same sectionType.
            DataRepository.getFetchedDataLiveData().observe(viewLifecycleOwner, FunctionObserver(0, SearchResultsHandler(this, sectionType, 0)))
        }else if(listOf(templatesSection, widgetsSection, iconsetsSection, wallpapersSection, livePhotosSection).contains(sectionNumber)){
            (viewModel as HomeViewModel?)?.loadCategory(sectionType, isRefresh= false)?.observe(viewLifecycleOwner, FunctionObserver(0, SearchResultsHandler(this, sectionType, 1)))
        }
    }

    /**
     * Takes a section number, not a list position; for an unknown number only the swipe indicator
     * is cleared.
     */
    fun reload(index:Int){
        val searchType = sectionType(index)

        if(index == homeSection){

            binding!!.retryButton.visibility = View.GONE
            binding!!.progressBar.visibility = View.VISIBLE
            DataRepository.refresh()
        }else if(listOf(templatesSection, widgetsSection, iconsetsSection, wallpapersSection, livePhotosSection).contains(index)){
            binding!!.retryButton.visibility = View.GONE
            binding!!.progressBar.visibility = View.VISIBLE

            (viewModel as HomeViewModel?)?.loadCategory(searchType, isRefresh= true);
        }
        // Cleared straight away rather than when data arrives, so the spinner stops as soon as the
        // request starts.
        binding?.swipeRefresh?.isRefreshing = false
    }
    /**
     * For example, 4 gives iconsets, while 1 (home) or any unknown number gives templates.
     */
    fun sectionType(index:Int) : SearchType{
        val sectionType = if(index == templatesSection)
            SearchType.templates
        else if(index == widgetsSection)
            SearchType.widgets
        else if(index == iconsetsSection)
            SearchType.iconsets
        else if(index == wallpapersSection)
            SearchType.wallpapers
        else if(index == livePhotosSection)
            SearchType.livephotos
        else
            SearchType.templates
        return sectionType
    }
    /**
     * Rebuilds the whole list each call in this order: header, footer, tags row, carousel rows.
     */
    fun loadItems(searchType: SearchType, pageSize:Int){
        adapter.clear()
        carouselHeader?.let {
            adapter.insert(0, UUID.randomUUID().toString(), it)
            // The footer is added only when a header exists, and it is appended right after the
            // header, so it ends up second, not at the bottom.
            footerItem?.let { footer -> adapter.add(footer) }
        }

        val subList = genreDetails.take(pageSize)

        // With 25 genreDetails and pageSize 10, ten rows are shown and none is flagged last; with
        // 7 entries all seven show and index 6 is flagged.
        var hasMoreItems = genreDetails.size > subList.size

        val list = subList.mapIndexed{ index, it ->
            return@mapIndexed Pair(it, GenreCarouselItem(
                searchType,
                it,
                index == subList.lastIndex && !hasMoreItems))
            }

        // The tag row is skipped when there are no tags or the device counts as low-end.
        if(tags.isNotEmpty() && !WidgetHelper.isLowEndDevice(requireContext()))
            adapter.add(OptionsAdapter(tags, HomeActionHandler(this, 2)))

        list.forEach {
            adapter.add(it.second)
        }
        // One full notify after all rows are added, then the progress bar is hidden.
        adapter.notifyDataSetChanged()
        binding!!.progressBar.visibility = View.GONE
    }

    companion object {
    /**
     * Lowercases with Locale.ROOT so casing does not depend on the device language, then strips
     * every character outside a-z and 0-9; "Live-Photos" and "live photos" both become
     * "livephotos", giving a one-element set.
     */
    fun normalizeToSet(vararg set: String) =  set.map{it.lowercase(Locale.ROOT).
    replace(Regex("[^a-z0-9]"), "")}.toSet()
    }
}
