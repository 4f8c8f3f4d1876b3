/*
 * App listing record that is read from JSON, with each field taken through toStringOrEmpty, and
 * that can be turned back into a string map.
 */
package com.sytenia.entity

import app.strings.JsonWrapper
import jsonutil.toStringOrEmpty

data class AppStoreItemEntity(
    var bundleID: String = "",
    var imageUrl: String = "",
    var trackViewUrl: String = "",
    var name: String = ""
) {
    constructor(json: JsonWrapper) : this() {
        bundleID = toStringOrEmpty(json.getChild("bundleID"))
        imageUrl = toStringOrEmpty(json.getChild("imageUrl"))
        trackViewUrl = toStringOrEmpty(json.getChild("trackViewUrl"))
        name = toStringOrEmpty(json.getChild("name"))
    }

    /**
     * Keys match the child names that the JSON constructor reads, so the map mirrors those input
     * fields one to one.
     */
    fun toMap(): Map<String, String> {
        return mapOf(
            "bundleID" to bundleID,
            "imageUrl" to imageUrl,
            "trackViewUrl" to trackViewUrl,
            "name" to name
        )
    }
}
