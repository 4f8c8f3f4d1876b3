/*
 * Wraps a one-argument callback so that its result, cast to a SearchEntity list, goes to
 * SearchViewModel.applyResults together with all values captured at construction.
 */
package com.sytenia.model

import com.sytenia.entity.SearchEntity
import kotlin.jvm.internal.M_2

class SearchResultCallback(
    private val kind: Int,
    private val viewModel: SearchViewModel,
    private val results: LinkedHashMap<SearchType, List<SearchEntity>>,
    private val searchType: SearchType,
    private val resultRef: M_2,
    private val items: List<SearchType>,
    private val keyword: String,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    
    override fun invoke(p1: Any?) {
        // p1 must be a list, and the element type is not checked by the cast.
        SearchViewModel.applyResults(
            kind,
            viewModel, results, searchType, resultRef, items, keyword, p1 as List<SearchEntity>
        )
    }

}
