/*
 * Handles genre data for a BrowseFragment, chosen by kind. Kind 0 takes a triple of tags, genre
 * details and a third list. With non-empty tags it shows progress, stores tags and details and
 * loads items; otherwise it hides the progress bar. Other kinds take a genre-detail list and
 * rebuild the section adapter with the carousel header first, then load items. On both loading
 * paths the retry button is shown only when the details are empty, and the page size is chosen the
 * same way.
 */
package app.search

import android.view.View
import logging.Logger
import app.widget4.WidgetHelper
import com.sytenia.entity.HomeGenreDetailEntity
import com.sytenia.model.SearchType
import java.util.UUID

@Suppress("UNCHECKED_CAST")
class SearchResultsHandler(val fragment: BrowseFragment, val searchType: SearchType, val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val result = value as Triple<*, *, *>?
                Logger.debug()
                // A null triple or an empty tag list skips loading and ends by hiding the progress
                // bar.
                if (result != null) {
                    val tagList = result.first as List<*>
                    if (tagList.isNotEmpty()) {
                        fragment.binding!!.progressBar.visibility = View.VISIBLE
                        fragment.tags = tagList as List<HomeGenreDetailEntity>
                        fragment.genreDetails = result.second as List<HomeGenreDetailEntity>
                        (result.third as List<*>).size
                        Logger.trace()
                        fragment.binding!!.retryButton.visibility = if (!fragment.genreDetails.isEmpty()) View.GONE else View.VISIBLE
                        // Widgets always use the detail count. Other types use exactly 10 on
                        // low-end devices, so 25 details give 10 there and 25 elsewhere, and 3
                        // details also give 10.
                        val pageSize = if (searchType == SearchType.widgets) {
                            fragment.genreDetails.size
                        } else if (WidgetHelper.isLowEndDevice(fragment.binding!!.root.context)) {
                            10
                        } else {
                            fragment.genreDetails.size
                        }
                        fragment.pageSize = pageSize
                        fragment.loadItems(searchType, pageSize)
                        // Returning here keeps the progress bar visible while items load.
                        return Unit
                    }
                }
                fragment.binding!!.progressBar.visibility = View.INVISIBLE
                Logger.trace()
            }
            else -> {
                val list = value as List<*>
                val binding = fragment.binding
                val sectionAdapter = fragment.adapter
                binding!!.progressBar.visibility = View.GONE
                searchType.toString()
                Logger.debug()
                fragment.genreDetails = list as List<HomeGenreDetailEntity>
                fragment.binding!!.retryButton.visibility = if (fragment.genreDetails.isEmpty()) View.VISIBLE else View.GONE
                // The adapter is cleared first so the header lands at index 0, which
                // HomeActionHandler redraws as position 0. Each rebuild keys the header with a new
                // random UUID.
                sectionAdapter.clear()
                fragment.carouselHeader?.let { sectionAdapter.insert(0, UUID.randomUUID().toString(), it) }
                val pageSize = if (searchType == SearchType.widgets) {
                    fragment.genreDetails.size
                } else if (WidgetHelper.isLowEndDevice(fragment.binding!!.root.context)) {
                    10
                } else {
                    fragment.genreDetails.size
                }
                fragment.pageSize = pageSize
                fragment.loadItems(searchType, pageSize)
            }
        }
        return Unit
    }
}
