/*
 * Immutable pair of a numeric id and an image URL.
 */
package com.sytenia.entity

data class SimpleItem(
    private val id: Long,
    private val imageUrl: String,
)
