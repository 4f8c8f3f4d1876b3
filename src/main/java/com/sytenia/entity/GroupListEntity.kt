/*
 * Turns a group document's field map and its document ID into properties that outside code can
 * only read. The map is serialized to a JSON stream and wrapped so each field is read through
 * toStringOrEmpty, toListOrEmpty or toMapOrEmpty. The two timestamps are read from the raw map
 * through getDateValue instead. Every assignment happens once, in the init block.
 */
package com.sytenia.entity

import app.ui.WidgetUtils.getDateValue
import jsonutil.toListOrEmpty
import jsonutil.toMapOrEmpty
import jsonutil.toJsonStream
import jsonutil.toStringOrEmpty
import app.strings.JsonWrapper
import java.util.Date

class GroupListEntity(data: Map<String, Any?>, documentId: String) {
    var docId : String = ""
        private set
    var title : String = ""
        private set
    var image : String = ""
        private set
    var uid : String = ""
        private set
    var avatar : String = ""
        private set
    var admin : String = ""
        private set
    var members : MutableList<String> = mutableListOf()
        private set
    var imageList : MutableMap<String, String> = mutableMapOf()
        private set
    var nameList : MutableMap<String, String> = mutableMapOf()
        private set
    private var spot : String = "";
    private var createdAt : Date? = null
    var updatedAt : Date? = null
        private set

    init {
        docId = documentId
        val json = JsonWrapper(data.toJsonStream())

        this.createdAt = getDateValue("createdAt", data)
        this.updatedAt = getDateValue("updatedAt", data)

        this.title = json.getChild("title").toStringOrEmpty()
        this.image = json.getChild("image").toStringOrEmpty()
        this.uid = json.getChild("uid").toStringOrEmpty()
        this.avatar = json.getChild("avatar").toStringOrEmpty()
        this.admin = json.getChild("admin").toStringOrEmpty()

        // Each entry is appended in iteration order to the initially empty list, so duplicates in
        // the document stay duplicated here.
        json.getChild("members").toListOrEmpty().forEach {
            this.members.add(it.toStringOrEmpty())
        }

        // Each map value is cast to JsonWrapper; a value of another type makes the cast throw
        // ClassCastException, and construction fails.
        json.getChild("nameList").toMapOrEmpty().forEach {
            this.nameList.put(it.key, (it.value as JsonWrapper).toStringOrEmpty())
        }

        json.getChild("imageList").toMapOrEmpty().forEach {
            this.imageList.put(it.key, (it.value as JsonWrapper).toStringOrEmpty())
        }
    }
}
