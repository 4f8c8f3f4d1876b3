/*
 * Builds one partner widget item from a loosely typed map, such as a database record's field map.
 * The map is wrapped as JSON and each field is read with a default, so missing or mistyped values
 * become an empty string or zero instead of failing. The two dates are read from the raw map
 * through getDateValue, not through the wrapper. The public properties have private setters, so
 * they only change during construction.
 */
package com.sytenia.entity

import app.strings.JsonWrapper
import app.ui.WidgetUtils.getDateValue
import jsonutil.toIntOrZero
import jsonutil.toJsonStream as toJsonElement
import jsonutil.toMapOrEmpty
import jsonutil.toStringOrEmpty
import java.util.Date

class PartnerItemEntity(data: Map<String, Any?>) {
    var widget_id: String = ""
        private set
    var widget_class: String = ""
        private set
    var photo: String = ""
        private set
    /**
     * This is a val, so it cannot be reassigned, but its entries can still be changed from
     * outside; each value is turned into a string when it is copied in.
     */
    val state_photo: MutableMap<String, String> = mutableMapOf()
    var text: String = ""
        private set
    var text1: String = ""
        private set
    var text2: String = ""
        private set
    var text3: String = ""
        private set
    var url: String = ""
        private set
    var rotation: Int = 0
        private set
    var size: Int = 0
        private set
    var date: Date? = null
        private set
    var updated_at: Date? = null
        private set

    init {
        val node = JsonWrapper(toJsonElement(data))
        widget_id = node.getChild("widget_id").toStringOrEmpty()
        widget_class = node.getChild("widget_class").toStringOrEmpty()
        photo = node.getChild("photo").toStringOrEmpty()
        rotation = node.getChild("rotation").toIntOrZero()
        node.getChild("state_photo").toMapOrEmpty().forEach { (k, v) ->
            state_photo[k] = v.toStringOrEmpty()
        }
        text = node.getChild("text").toStringOrEmpty()
        text1 = node.getChild("text1").toStringOrEmpty()
        text2 = node.getChild("text2").toStringOrEmpty()
        text3 = node.getChild("text3").toStringOrEmpty()
        url = node.getChild("url").toStringOrEmpty()
        size = node.getChild("size").toIntOrZero()

        // These use the raw map rather than the wrapper and can stay null.
        date = getDateValue("date", data)
        updated_at = getDateValue("updated_at", data)
    }
}
