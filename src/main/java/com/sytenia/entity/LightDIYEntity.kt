/*
 * Holds one DIY light item and fills it from an org.json object or a kotlinx JsonObject,
 * defaulting absent fields to empty strings or false.
 */
package com.sytenia.entity

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.json.JSONObject

@Serializable
data class LightDIYEntity(
    var itemId: String = "",
    var imageURL: String = "", // 图片地址
    var videoURL: String = "", // 视频链接
    var sourceURL: String = "",
    var premium: Boolean = false,
    var live: Boolean = false
) {

    /**
     * Here live is true exactly when video_url yields a non-empty string, so {"video_url":"a.mp4"}
     * gives live = true.
     */
    constructor(json: JSONObject) : this(
        json.optString("item_id", ""),
        json.optString("image_url", ""),
        json.optString("video_url", ""),
        json.optString("source_url", ""),
        json.optBoolean("premium", false),
        json.optString("video_url", "").toString().length > 0,
    )

    constructor(json: JsonObject) : this() {
        // A JSON null or the text "null" in any case becomes "", as in the three URL fields below.
        itemId = json["item_id"]?.jsonPrimitive?.content?.takeIf {
            !it.equals("null", ignoreCase = true)
        } ?: ""
        imageURL = json["image_url"]?.jsonPrimitive?.content?.takeIf {
            !it.equals("null", ignoreCase = true)
        } ?: ""
        videoURL = json["video_url"]?.jsonPrimitive?.content?.takeIf {
            !it.equals("null", ignoreCase = true)
        } ?: ""
        sourceURL = json["source_url"]?.jsonPrimitive?.content?.takeIf {
            !it.equals("null", ignoreCase = true)
        } ?: ""
        val premiumstr = json["premium"]?.jsonPrimitive?.content?.takeIf {
            !it.equals("null", ignoreCase = true)
        }
        // Only "1" or "true" in any case mean premium; "0", "yes" or a missing key give false.
        premium = premiumstr?.let {
            it == "1" || it.equals("true", ignoreCase = true)
        } ?: false

        // Set after videoURL so it reads the cleaned value.
        live = videoURL.isNotEmpty()
    }
}
