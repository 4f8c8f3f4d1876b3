/*
 * Turns a partner list record and its document id into typed fields. Each timestamp is converted
 * to a Date only when its value really is a Firebase Timestamp; otherwise the field stays null.
 * The partner_contents map is converted into a list of PartnerItemEntity, and the final log line
 * reports the publish date and the number of entries.
 */
package com.sytenia.entity

import app.strings.JsonWrapper
import logging.LoggerHolder
import com.google.firebase.Timestamp as RenderOptions
import jsonutil.toJsonStream as toJsonElement
import jsonutil.toMapOrEmpty
import java.util.Date

class PartnerListEntity(data: Map<String, Any>,documentId: String) {
    private var recordId: String  = ""
    var contents: List<PartnerItemEntity> = emptyList()
        private set
    private var spot: String = ""
    var publishedAt: Date? = null
        private set
    private var updatedAt: Date? = null
    private var createdAt: Date? = null
    init {
        recordId = documentId
        val node = JsonWrapper(toJsonElement(data))
        (data as? MutableMap<String, Any>)?.let { map ->
            (map["createdAt"] as? RenderOptions)?.let { createdAt = it.toDate() }
            (map["updatedAt"] as? RenderOptions)?.let { updatedAt = it.toDate() }
            (map["publishedAt"] as? RenderOptions)?.let { publishedAt = it.toDate() }
            (map["partner_contents"] as? Map<*, *>)?.let { partnerContents ->
                val list = ArrayList<PartnerItemEntity>()
                // The map keys are dropped; the item order follows the map's own iteration order.
                for ((_, value) in partnerContents) {
                    // 辞書形式でない要素は読み飛ばす
                    (value as? Map<String, Any>)?.let { list.add(PartnerItemEntity(it)) }
                }
                // The list is only replaced when partner_contents is a map; otherwise contents
                // stays empty.
                contents = list
            }
        }
        // The count comes from the wrapper and includes the skipped non-map entries, so it can be
        // larger than contents.size.
        LoggerHolder.logger.d(
            "publishedAt ${publishedAt} contents ${node.getChild("partner_contents").toMapOrEmpty().size}"
        )
    }
}
