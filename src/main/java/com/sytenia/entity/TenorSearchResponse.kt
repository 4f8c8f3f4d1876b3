package com.sytenia.entity

/**
 * next defaults to null when the response carries no paging value.
 */
data class TenorSearchResponse(
    val results: List<TenorGifObject>,
    val next: String? = null
)
