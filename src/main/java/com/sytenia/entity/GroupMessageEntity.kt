/*
 * Models one shared group message, built either from a stored document or as a locally made
 * premium notice. The document constructor reads its fields through a JsonWrapper over the
 * serialized map and maps the type string onto a ConfigHolder. The second constructor sets only
 * the type and, for the premium type, a fixed document ID and creation time.
 */
package com.sytenia.entity

import app.actions.ConfigHolder
import app.ui.WidgetUtils.getDateValue
import jsonutil.toJsonStream
import jsonutil.toStringOrEmpty
import app.strings.JsonWrapper
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 共有メッセージ
 */
class GroupMessageEntity {
    var docId : String = ""
        private set
    var image : String = ""
        private set
    var uid : String = ""
        private set
    var name : String = ""
        private set
    var text : String = ""
        private set
    val premiumDocId = "premium-alert"
    var type : ConfigHolder = ConfigHolder.unowned
        private set
    var createdAt : Date? = null
        private set

    /**
     * ユーザーメッセージを作成
     * @param data: ドキュメント
     * @param documentId: ドキュメントID
     */
    constructor(data: Map<String, Any?>, documentId: String) {
        docId = documentId
        val json = JsonWrapper(data.toJsonStream())

        this.createdAt = getDateValue("createdAt", data)
        this.image = json.getChild("image").toStringOrEmpty()
        this.uid = json.getChild("uid").toStringOrEmpty()
        this.text = json.getChild("text").toStringOrEmpty()
        // Matching compares rawValue exactly, so a value that differs only in case or whitespace
        // also becomes unowned.
        this.type = json.getChild("type").toStringOrEmpty().let { typeString ->
            // Unknown raw values fall back to unowned
            ConfigHolder.values().firstOrNull { it.rawValue == typeString } ?: ConfigHolder.unowned
        }
    }

    /**
     * プレミアムのお知らせメッセージを作成
     */
    constructor(type: ConfigHolder) {
        this.type = type

        // For any other type, docId stays empty and createdAt stays null.
        if (type == ConfigHolder.premium) {
            docId = premiumDocId
            val formatter: DateFormat = SimpleDateFormat("yyyy-MM-dd")
            // The fixed day is parsed, then written back out with a time of day so the formatter
            // below can read it; the result is that day at midnight in the default time zone.
            val string = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(formatter.parse("2020-01-01"))

            val dateFormatter = try {
                SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            } catch (e: IllegalArgumentException) { null }

            // A parse failure leaves createdAt null instead of throwing.
            val createdAt = try {
                dateFormatter?.parse(string)
            } catch (e: ParseException) { null }

            this.createdAt = createdAt
        }
    }
}
