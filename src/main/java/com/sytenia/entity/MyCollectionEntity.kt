/*
 * Groups saved records into one list per kind, with a SearchType that defaults to templates and
 * every list empty by default.
 */
package com.sytenia.entity

import com.sytenia.model.SearchType

class MyCollectionEntity(
    val type: SearchType = SearchType.templates,
    val templates: List<RecordTemplateEntity> = arrayListOf(),
    val widgets: List<RecordWidgetEntity> = arrayListOf(),
    val iconsets: List<RecordIconsetEntity> = arrayListOf(),
    val wallpapers: List<RecordWallpaperEntity> = arrayListOf(),
    val livephotos: List<RecordLivePhotoEntity> = arrayListOf(),
    val shops: List<RecordShopEntity> = arrayListOf(),
)
