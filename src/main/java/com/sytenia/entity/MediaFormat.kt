/*
 * One media rendition: its URL, optional duration, dimension list and size.
 */
package com.sytenia.entity

data class MediaFormat(
    val url: String,
    val duration: Double? = null,
    val dims: List<Int>,
    val size: Int
)
