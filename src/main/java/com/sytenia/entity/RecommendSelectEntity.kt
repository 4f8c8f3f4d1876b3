/*
 * Holds one selectable recommendation entry, built in one of three ways: left empty, from direct
 * values, or from a JSON node. Values that are missing from the JSON become empty strings. The
 * images list is filled only by the JSON constructor.
 */
package com.sytenia.entity

import app.strings.JsonWrapper
import jsonutil.toListOrEmpty
import jsonutil.toStringOrEmpty

class RecommendSelectEntity {
    var key: String = ""
        private set
    var en: String = ""
        private set
    var ja: String = ""
        private set
    var images: MutableList<String> = mutableListOf()
        private set
    var itemId: String = ""
        private set
    var imgSrc: String = ""
        private set

    /**
     * No constructor sets this flag, so it always starts false and callers toggle it.
     */
    var isActive = false

    constructor() {}
    /**
     * The arguments are mapped by position: type goes to en, title to ja, widgetId to key and
     * imgUrl to imgSrc. itemId and images stay empty.
     */
    constructor(type: String, title: String, widgetId: String, imgUrl: String) {
        this.en = type
        this.ja = title
        this.key = widgetId
        this.imgSrc = imgUrl
    }

    constructor(json: JsonWrapper) {
        this@RecommendSelectEntity.key = json.getChild("key").toStringOrEmpty()
        this@RecommendSelectEntity.en = json.getChild("en").toStringOrEmpty()
        this@RecommendSelectEntity.ja = json.getChild("ja").toStringOrEmpty()
        this@RecommendSelectEntity.itemId = json.getChild("itemId").toStringOrEmpty()
        // Each list element is converted to a string, and a missing or non-list value adds
        // nothing.
        json.getChild("images").toListOrEmpty().forEach {
            images.add(it.toStringOrEmpty())
        }
        imgSrc = json.getChild("imgSrc").toStringOrEmpty()
    }
}
