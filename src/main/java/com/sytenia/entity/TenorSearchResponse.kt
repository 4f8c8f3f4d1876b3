package com.sytenia.entity

/**
 * next defaults to null when the response carries no paging value.
 */
data class TenorSearchResponse(
    val results: List<TenorGifObject>,
    val next: String? = null
) {
    // Java-style accessors that callers use; the same values as the properties.
    @JvmName("getResultsFn") fun getResults(): List<TenorGifObject> = results

}
