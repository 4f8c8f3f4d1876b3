/*
 * Groups search results by category: templates, widgets, icon sets and a general list, each
 * defaulting to an empty list.
 */
package com.sytenia.entity

data class SearchMultiEntity(
    private val templates_contents: List<SearchEntity> = ArrayList(),
    private val widgets_contents: List<SearchEntity> = ArrayList(),
    private val iconsets_contents: List<SearchEntity> = ArrayList(),
    private val contents: List<SearchEntity> = ArrayList(),
)
