/*
 * Presents one genre entry as a list section: a header with the genre name and a "more" label,
 * then a single row whose nested horizontal adapter shows the genre's items. BaseListAdapter is
 * configured with row_horizontal_list for items and item_carousel for the header, and it calls the
 * create and bind hooks overridden here. Tapping the header's title container reaches handleClick.
 * handleClick either delegates to an injected clickHandler or opens a detail or search page
 * directly. Otherwise it rewrites the shared SearchState, broadcasts reloadSearchDetail and
 * navigates to the search destination.
 */
package app.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.HomeGenreDetailEntity
import com.sytenia.model.DisplayType
import com.sytenia.model.SearchType
import org.imaginativeworld.whynotimagecarousel.ImageCarousel
import android.support.v4.media.session.b_2
import app.click.ClickFunction
import app.device.DeviceUtils
import app.startup.SearchState
import app.ui.WidgetUtils
import app.binding.ItemCarouselBinding
import app.widget4.SortOrder
import app.widget4.WidgetHelper
import app.section.AdapterConfig
import app.section.BaseListAdapter
import views.ViewFinder

/**
 * type is the starting search type, openInline selects the direct-open branch of handleClick, and
 * showBottomMargin gives the item row a 250 px bottom margin.
 */
class GenreCarouselItem(
    val type: SearchType, val detail: HomeGenreDetailEntity, val showBottomMargin: Boolean,
    val openInline: Boolean = false,
    val clickHandler: ClickFunction? = null
) : BaseListAdapter(AdapterConfig(AdapterConfig().apply {
    itemLayoutId = R.layout.row_horizontal_list
    headerLayoutId = R.layout.item_carousel
})) {

    override fun getItemCount(): Int {
        // There is always exactly one item row; all of the genre's entries live inside that row's
        // nested adapter.
        return 1
    }

    override fun createHeaderHolder(view: View): RecyclerView.ViewHolder {
        // 手动绑定视图，缺少必需的视图时抛出异常
        val root = view as LinearLayout
        // missingId is moved forward before each lookup, so when a lookup returns null it names
        // the absent view; for example, a missing tvMore makes the exception name R.id.tvMore.
        var missingId = R.id.carousel
        val carousel = ViewFinder.findChildViewById(R.id.carousel, view) as ImageCarousel?
        if (carousel != null) {
            missingId = R.id.carouselCard
            val cardView = ViewFinder.findChildViewById(R.id.carouselCard, view) as MaterialCardView?
            if (cardView != null) {
                missingId = R.id.titleContainer
                val contentLayout = ViewFinder.findChildViewById(R.id.titleContainer, view) as LinearLayout?
                if (contentLayout != null) {
                    missingId = R.id.tvMore
                    val actionView = ViewFinder.findChildViewById(R.id.tvMore, view) as TextView?
                    if (actionView != null) {
                        missingId = R.id.tvSubtitle
                        // tvSubtitle is only checked for presence and is not passed into
                        // ItemCarouselBinding.
                        if ((ViewFinder.findChildViewById(R.id.tvSubtitle, view) as TextView?) != null) {
                            missingId = R.id.tvTitle
                            val titleView = ViewFinder.findChildViewById(R.id.tvTitle, view) as TextView?
                            if (titleView != null) {
                                val binding = ItemCarouselBinding(root, carousel, cardView, contentLayout, actionView, titleView)
                                return CarouselItemHolder(binding)
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun createItemHolder(view: View): RecyclerView.ViewHolder {
        return HorizontalListHolder2(view)
    }

    override fun bindHeader(holder: RecyclerView.ViewHolder) {
        (holder as CarouselItemHolder).binding.let {
            (it.titleView as TextView).text = detail.name
            val contentLayout = it.contentLayout as LinearLayout
            // The whole title container is the click target, not just the tvMore label.
            contentLayout.setOnClickListener { view -> handleClick(view) }
            (it.carousel as ImageCarousel).visibility = View.GONE
            (it.cardView as MaterialCardView).visibility = View.GONE

            // Visibility is set in both directions on every bind, so a reused header view always
            // ends up with the carousel and card hidden and the title parts shown.
            contentLayout.visibility = View.VISIBLE
            (it.titleView as TextView).visibility = View.VISIBLE
            val actionView = it.actionView as TextView
            actionView.visibility = View.VISIBLE
            actionView.text = WidgetUtils.getAppString(R.string.lokon) + "  "
        }
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as HorizontalListHolder2).adapter.let {
            it.items = detail.items
            // In debug mode the limit is the nested adapter's hiddenVisibility on tablet layouts
            // and its previewCount otherwise; outside debug mode every item is allowed.
            it.itemLimit = if (MyApp.isDebugMode) {
                if (DeviceUtils.isTabletLayout(it.context)) {
                    it.hiddenVisibility
                } else {
                    it.previewCount
                }
            } else {
                detail.items.size
            }
            // Clamps the limit to the list size; for example, a previewCount of 6 with 4 items
            // gives 4.
            if (it.itemLimit > it.items.size) {
                it.itemLimit = it.items.size
            }
            // The refresh runs after both items and itemLimit are set, so the row redraws with the
            // two together.
            it.notifyDataSetChanged()
            it.owner = this
        }
        // The value 250 goes straight into MarginLayoutParams, so it is in pixels, not dp.
        if (showBottomMargin) {
            val marginLayout = holder.itemView
            val layoutParams = marginLayout.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = 250
            marginLayout.layoutParams = layoutParams
        } else {
            val marginLayout = holder.itemView
            val layoutParams = marginLayout.layoutParams as ViewGroup.MarginLayoutParams
            // Params are reassigned only when the margin actually changes, because setLayoutParams
            // requests a new layout.
            if (layoutParams.bottomMargin != 0) {
                layoutParams.bottomMargin = 0
                marginLayout.layoutParams = layoutParams
            }
        }

    }



    // A non-null clickHandler takes precedence over everything else. Without one, openInline
    // chooses direct navigation, and the default path drives the search screen through
    // SearchState.
    fun handleClick(view: View) {

        var searchType = type
        val rawTag = detail

        // 如果有外部传入的点击处理器，调用它
        if (clickHandler != null) {
            clickHandler.invoke(view, searchType, rawTag)
        } else {
            // 默认处理：跳转到详情或搜索页
            if (openInline) {
                // With openInline, key diys opens the diys search, wallpapers and livephotos open
                // a home detail with the entry's name and word, and any other type does nothing.
                if (rawTag.key == "diys") {
                    WidgetHelper.openSearchPage(view.context, SearchType.diys)
                } else if (searchType == SearchType.wallpapers) {
                    WidgetHelper.startHomeDetail(view.context, SearchType.wallpapers, rawTag.name, rawTag.word, "")
                } else if (searchType == SearchType.livephotos) {
                    WidgetHelper.startHomeDetail(view.context, SearchType.livephotos, rawTag.name, rawTag.word, "")
                }
            } else {
                if (rawTag.key == "diys") {
                    WidgetHelper.openSearchPage(view.context, SearchType.diys)
                } else {
                    val keyWord = rawTag.name

                    val currentKey = SearchState.searchQuery

                    // Resets the shared search state to templates with empty filters and downloads
                    // ordering before this entry is applied, then sets the query to the entry
                    // name.
                    SearchState.searchQuery = ""
                    SearchState.searchType = SearchType.templates
                    SearchState.tagFilter = ""
                    SearchState.categoryFilter = ""

                    SearchState.searchSource = SortOrder.downloads
                    SearchState.searchQuery = keyWord

                    // path picks the final type. DisplayType raw values map to the matching
                    // SearchType, and recommend fills tagFilter from stored keys. createdAt
                    // changes the ordering, and any other value keeps the constructor type and
                    // filters by key or word.
                    if (rawTag.path == DisplayType.templates.rawValue) {
                        searchType = SearchType.templates
                        SearchState.updateSearchType(searchType)
                    } else if (rawTag.path == DisplayType.widgets.rawValue) {
                        searchType = SearchType.widgets
                        SearchState.updateSearchType(searchType)
                    } else if (rawTag.path == DisplayType.iconsets.rawValue) {
                        searchType = SearchType.iconsets
                        SearchState.updateSearchType(searchType)
                    } else if (rawTag.path == DisplayType.wallpapers.rawValue) {
                        searchType = SearchType.wallpapers
                        SearchState.updateSearchType(searchType)
                    } else if (rawTag.path == DisplayType.livephotos.rawValue) {
                        searchType = SearchType.livephotos
                        SearchState.updateSearchType(searchType)
                    } else if (rawTag.path == SearchType.recommend.name) {
                        searchType = SearchType.recommend
                        SearchState.searchType = searchType

                        val context = b_2.appContext()
                        val prefs = context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
                        val text = prefs?.getString("recommendTemplateKeys", null) ?: ""
                        // The stored keys are split on commas and rejoined with ", "; a missing
                        // preference gives an empty string as input.
                        val parsedText = WidgetUtils.splitNonEmpty(text, ",").joinToString(", ")
                        SearchState.tagFilter = parsedText
                    } else if (rawTag.path == "createdAt") {
                        // createdAt keeps the constructor type and only replaces the downloads
                        // ordering set above.
                        SearchState.updateSearchType(searchType)
                        SearchState.searchSource = SortOrder.createdAt
                    } else {
                        SearchState.updateSearchType(searchType)
                        // Widgets filter by category using key, and every other type filters by
                        // tag using word.
                        if (searchType == SearchType.widgets) {
                            SearchState.categoryFilter = rawTag.key
                        } else {
                            SearchState.tagFilter = rawTag.word
                        }
                    }


                    // The broadcast is sent only after every SearchState write, so the reload sees
                    // the final query, type and filters.
                    LocalBroadcastManager.getInstance(b_2.appContext()).sendBroadcast(Intent("reloadSearchDetail"))
                    view.findNavController().navigate(R.id.action_search, null)

                }
            }
        }
    }
}
