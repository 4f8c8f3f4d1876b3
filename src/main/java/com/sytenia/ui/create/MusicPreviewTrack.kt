/*
 * Immutable title and description pair, compared by value as a data class.
 */
package com.sytenia.ui.create

data class MusicPreviewTrack(
    val title: String,
    val desc: String
)
