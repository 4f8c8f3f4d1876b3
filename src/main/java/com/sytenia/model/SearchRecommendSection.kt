/*
 * Data class pairing a SearchType with a HomeGenreDetailEntity; equality and copy are generated.
 */
package com.sytenia.model

import com.sytenia.entity.HomeGenreDetailEntity

data class SearchRecommendSection(
    val searchType: SearchType,
    val detail: HomeGenreDetailEntity
)
