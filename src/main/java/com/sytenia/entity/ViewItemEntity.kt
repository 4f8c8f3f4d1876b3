/*
 * Holds a view record built from a document map and its id. The uid is decoded through the JSON
 * wrapper, and createdAt is read from the raw map; every field is private.
 */
package com.sytenia.entity

import app.strings.JsonWrapper
import app.ui.WidgetUtils
import jsonutil.toJsonStream
import jsonutil.toStringOrEmpty
import java.util.Date

class ViewItemEntity(data: Map<String, Any?>, documentId: String) {
    private var uid: String = ""
    private var docId: String = ""
    private var createdAt: Date? = null

    init {
        this.docId = documentId
        val decoder = JsonWrapper(data.toJsonStream())
        this.uid = decoder.getChild("uid").toStringOrEmpty()
        this.createdAt = WidgetUtils.getDateValue("createdAt", data)
    }
}
