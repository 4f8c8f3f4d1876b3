/*
 * Pairs shop search contents with a list of creators, both defaulting to empty lists.
 */
package com.sytenia.entity

data class ShopMultiEntity(
    private val contents: List<SearchEntity> = ArrayList(),
    private val creators: List<UserEntity> = ArrayList(),
)
