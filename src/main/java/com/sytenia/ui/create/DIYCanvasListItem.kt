/*
 * Immutable canvas list entry: id, lock state, thumbnail, display size, transparency flag.
 */
package com.sytenia.ui.create

data class DIYCanvasListItem(
    val id: String,
    val locked: Boolean,
    val thumb: String,
    val displayWidth: Double,
    val displayHeight: Double,
    val hasTransparentFlag: Boolean,
)
