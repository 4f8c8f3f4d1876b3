/*
 * Builds a home-screen genre menu entry from a JSON object. It reads path and key, derives a
 * string-resource key from the English label, and picks the display name through
 * HomeGenreUtil.resolveName, with missing or null fields read as empty.
 */
package com.sytenia.entity

import app.ui.WidgetUtils
import com.sytenia.R
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable()
data class HomeGenreMenuEntity(var path: String = "", var key: String = "", var name: String = "", var nameKey: String = "") {
    constructor(json: JsonElement) : this() {
        val obj: JsonObject = json.jsonObject
        path = obj["path"]?.jsonPrimitive?.contentOrNull ?: ""
        key = obj["key"]?.jsonPrimitive?.contentOrNull ?: ""
        // For en "Popular Homescreen" this gives tag_popular_homescreen; a missing en gives just
        // tag_.
        nameKey = "tag_" + (obj["en"]?.jsonPrimitive?.contentOrNull?.lowercase()?.replace(" ", "_") ?: "")
        var e: String = obj["en"]?.jsonPrimitive?.contentOrNull ?: ""
        var j: String = obj["ja"]?.jsonPrimitive?.contentOrNull ?: ""
        // The home screen variant of the popular tag is shown as the plain popular tag
        if (nameKey == "tag_popular_homescreen") {
            nameKey = "tag_popular"
            e = WidgetUtils.getAppString(R.string.boxed_smiley)
            j = WidgetUtils.getAppString(R.string.boxed_smiley)
        }
        // The English text is the fallback when no resource matches nameKey.
        name = HomeGenreUtil.resolveName(nameKey, e, j)
    }
}
