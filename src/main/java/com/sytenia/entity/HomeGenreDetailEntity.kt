/*
 * Holds one home-screen genre section, built either from a JSON object or as a fixed recommend
 * entry, and reducible to a menu entity. The JSON constructor reads string fields with
 * empty-string fallbacks, derives a name key from the English name, resolves the display name
 * through HomeGenreUtil and keeps only items allowed for the app's country code.
 */
package com.sytenia.entity

import com.sytenia.MyApp
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import logging.Logger

@Serializable
data class HomeGenreDetailEntity(
    var path: String = "",
    var key: String = "",
    var nameKey: String = "",
    var name: String = "",
    var ja: String = "",
    var word: String = "",
    var items: MutableList<SearchEntity> = mutableListOf(),
    var idx: Int = 0,
    var skip: Boolean = false,
) {

    companion object {
        fun createRecommendEntity(): HomeGenreDetailEntity {
            return HomeGenreDetailEntity().apply {
                key = "recommend"
                path = "recommend"
                nameKey = "tag_for_you"
                ja = "おすすめ"
                name = HomeGenreUtil.resolveName(nameKey, "For you", ja)
                skip = true
            }
        }
    }

    constructor(json: JsonElement, idx: Int) : this() {
        val map = json.jsonObject
        path = map["path"]?.jsonPrimitive?.content ?: ""
        key = map["key"]?.jsonPrimitive?.content ?: ""
        val enName = map["en"]?.jsonPrimitive?.content
        // For example, en "Sci Fi" gives nameKey "tag_sci_fi", while a missing en gives just
        // "tag_".
        nameKey = "tag_" + enName?.lowercase()?.replace(" ", "_").orEmpty()
        ja = map["ja"]?.jsonPrimitive?.content ?: ""
        name = HomeGenreUtil.resolveName(nameKey, enName ?: "", ja)
        word = map["word"]?.jsonPrimitive?.content ?: ""


        // Sections keyed "diys" keep an empty item list, because their items are never parsed.
        if (key != "diys") {
            val itemsJson = map["items"]

            items = itemsJson?.jsonArray?.mapNotNull {
                // An item whose parsing throws is logged and dropped, so one bad entry does not
                // fail the whole section.
                try {
                    val e = SearchEntity(it.jsonObject)
                    // Keep only items that are unrestricted or available for the app's country
                    if (e.countries.isEmpty() || (e.countries.contains(MyApp.countryCode))) {
                        e
                    } else {
                        return@mapNotNull null
                    }
                } catch (e: Exception) {
                    Logger.tree.w(e.toString())
                    null
                }
            }?.toMutableList() ?: mutableListOf()
        }

        this.idx = idx
    }

    /**
     * Copies only path, key and name; word, items, idx and skip are not carried over.
     */
    fun toMenuEntity(): HomeGenreMenuEntity {
        return HomeGenreMenuEntity().apply {
            this.path = this@HomeGenreDetailEntity.path
            this.key = this@HomeGenreDetailEntity.key
            this.name = this@HomeGenreDetailEntity.name
        }
    }
}
