/*
 * Fetches the next page of GIF results using the fragment's nextToken and appends it to the
 * adapter. The fragment's loading flag is held for the duration, so the scroll listener starts no
 * second request.
 */
package app.detail

import logging.LoggerHolder
import app.ui.mixed.MultiTypeAdapter
import com.sytenia.entity.TenorSearchResponse
import app.widget4.WidgetHelper

class GifLoadMoreCoroutine(private val fragment: GifSearchFragment) {
    suspend fun loadMore() {
        val urlHandler = WidgetHelper.shared
        fragment.loading = true
        try {
            var response: TenorSearchResponse?
            if (fragment.searchWord.isEmpty()) {
                // With no search word, the fixed default query is paged instead.
                response = urlHandler.searchGifs("animated loop", fragment.nextToken)
            } else {
                response = urlHandler.searchGifs(fragment.searchWord, fragment.nextToken)
            }
            if (response != null) {
                val adapter: MultiTypeAdapter = fragment.adapter
                // A copy is extended and submitted rather than mutating currentList in place.
                val updatedList = adapter.currentList.toMutableList()
                updatedList.addAll(response.results)
                adapter.submitList(updatedList)
                fragment.nextToken = response.next
            }
        } catch (e: Exception) {
            LoggerHolder.logger.error()
        }
        fragment.loading = false
    }
}
