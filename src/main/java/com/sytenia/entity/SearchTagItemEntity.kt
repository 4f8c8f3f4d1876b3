/*
 * Search tag holding a document id, title, word and creation date, built either from a
 * document-style map with its id or directly from a title and word.
 */
package com.sytenia.entity

import java.util.Date
import app.strings.JsonWrapper
import jsonutil.toJsonStream
import jsonutil.toStringOrEmpty
import app.ui.WidgetUtils

class SearchTagItemEntity {
    private var docId: String = ""
    private var title: String = ""
    private var word: String = ""
    private var createdAt: Date? = null

    /**
     * Title and word are read through a JSON view of the map, while createdAt is taken from the
     * raw map by WidgetUtils.
     */
    constructor(data: Map<String, Any>, documentId: String) {
        docId = documentId
        val json = JsonWrapper(toJsonStream(data))
        val created = WidgetUtils.getDateValue("createdAt", data)
        createdAt = created
        title = toStringOrEmpty(json.getChild("title"))
        word = toStringOrEmpty(json.getChild("word"))
    }

    /**
     * docId stays empty and createdAt stays null here.
     */
    constructor(title: String,word: String) {
        this.title = title
        this.word = word
    }
}
