/*
 * GIF result with id, title, media formats, description, creation value and URL.
 */
package com.sytenia.entity

data class TenorGifObject(
    val id: String,
    private val title: String,
    val media_formats: MediaFormats,
    private val content_description: String,
    private val created: Double,
    private val url: String
)
