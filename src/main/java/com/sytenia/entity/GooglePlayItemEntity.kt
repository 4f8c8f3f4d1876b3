/*
 * Holds one store app listing, built from defaults, named arguments or a JsonWrapper whose missing
 * keys become empty strings, and written back out through toMap with only the four string keys
 * that the JSON constructor reads positionally.
 */
package com.sytenia.entity

import android.graphics.drawable.Drawable
import jsonutil.toStringOrEmpty
import app.strings.JsonWrapper

data class GooglePlayItemEntity(
    val bundleID: String = "",
    val imageUrl: String = "",
    val trackViewUrl: String = "",
    var name: String = "",
    val drawable: Drawable? = null,
    var imageLocal: String = "",
    val default: Boolean = false,
) {
    // The names the app list loaders read these fields under.
    val appId: String get() = bundleID
    val image: String get() = imageUrl
    val url: String get() = trackViewUrl
    /** The app's store page. */
    fun linkUrl(): String = trackViewUrl

    /**
     * Five keys are read here; drawable stays null and default stays false, so an item built from
     * JSON is never the default one.
     */
    constructor(json: JsonWrapper) : this(
        json.getChild("bundleID").toStringOrEmpty(),
        json.getChild("imageUrl").toStringOrEmpty(),
        json.getChild("trackViewUrl").toStringOrEmpty(),
        json.getChild("name").toStringOrEmpty(),
        imageLocal = json.getChild("imageLocal").toStringOrEmpty())

    fun toMap(): Map<String, String> = mapOf(
        "bundleID" to bundleID,
        "imageUrl" to imageUrl,
        "trackViewUrl" to trackViewUrl,
        "name" to name)
}
