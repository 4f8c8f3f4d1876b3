/*
 * Holds a set of icon records on top of the shared record fields of RecordBaseEntity, and turns it
 * into the maps used for summaries, full records and item listings. Both parsing constructors let
 * the base class read the common fields, then read imgSrc, size and the icon list from the same
 * data. Every outgoing map stamps the current Date as createdAt, and icons are stored as a map
 * keyed by list position. copy duplicates each icon but shares the remaining references.
 */
package com.sytenia.entity

import logging.LoggerHolder
import com.sytenia.MyApp
import com.sytenia.model.DisplayType
import app.strings.JsonWrapper
import jsonutil.toIconEntities
import jsonutil.toIntOrZero
import jsonutil.toJsonStream
import jsonutil.toStringOrEmpty
import java.util.Date

class RecordIconsetEntity : RecordBaseEntity {
    var contents: MutableList<RecordIconEntity> = ArrayList()
        get() = field
        set(value) {
            field = value
        }
    fun setIcons(icons: MutableList<RecordIconEntity>) { contents = icons }
    /**
     * size is set only from the parsed size key or by copy. It is never recomputed from contents,
     * so the two can differ.
     */
    var size = 0
        get() = field
        private set

    constructor() : super() {
        // Only the no-argument constructor forces the iconsets display type; the parsing
        // constructors keep whatever the base class read.
        displayType = DisplayType.iconsets
    }

    /**
     * The unchecked cast passes the map to the base class as non-null values. The map is then
     * serialized with toJsonStream and re-parsed, so the JsonWrapper reads below match the other
     * constructor.
     */
    constructor(data: Map<String, Any?>, documentId: String, mycollection: Boolean = false) : super(
        data as Map<String, Any>,
        documentId,
        mycollection
    ) {
        val o = JsonWrapper(toJsonStream(data))
        imgSrc = toStringOrEmpty(o.getChild("imgSrc"))
        size = toIntOrZero(o.getChild("size"))
        contents = toIconEntities(o)
    }

    constructor(json: JsonWrapper) : super(json) {
        imgSrc = toStringOrEmpty(json.getChild("imgSrc"))
        size = toIntOrZero(json.getChild("size"))
        contents = toIconEntities(json)
    }

    /**
     * Rebuilt on every access. uid comes from MyApp.userId rather than this entity's uid,
     * createdAt is the current time, and contents becomes a map keyed by position; for example,
     * two icons give the keys 0 and 1.
     */
    val summaryMap: Map<String, Any?>
        get() = mutableMapOf(
            "uid" to MyApp.userId,
            "code" to code,
            "title" to title,
            "tags" to tags,
            "draft" to isDraft,
            "type" to displayType.rawValue,
            "visibility" to visibility.rawValue,
            "editable" to isEditable,
            "premium" to isPremium,
            "contents" to contents.mapIndexed { index, recordIconEntity ->
                index.toString() to recordIconEntity.toMap()
            }.toMap(),
            "createdAt" to Date(),
            "baseUid" to baseUid,
            "baseDocId" to baseDocId,
            "baseItemId" to baseItemId,
            "baseEditable" to isBaseEditable,
        )

    /**
     * Same shape as summaryMap but with docId and the entity's own uid added. The icon map is
     * logged at debug level before it is returned.
     */
    fun getFullMap(): Map<String, Any?> {
        val iconMap = mutableMapOf<String, Any?>()
        contents.forEachIndexed { index, entity ->
            iconMap[index.toString()] = entity.toMap()
        }
        LoggerHolder.logger.debug(iconMap.toString())
        return mutableMapOf(
            "docId" to docId,
            "uid" to uid,
            "code" to code,
            "title" to title,
            "tags" to tags,
            "draft" to isDraft,
            "type" to displayType.rawValue,
            "visibility" to visibility.rawValue,
            "editable" to isEditable,
            "premium" to isPremium,
            "contents" to iconMap,
            "createdAt" to Date(),
            "baseUid" to baseUid,
            "baseDocId" to baseDocId,
            "baseItemId" to baseItemId,
            "baseEditable" to isBaseEditable,
        )
    }

    /**
     * Item listing form: code is written under itemId and the display type under itemType, and no
     * icon contents are included.
     */
    fun getItemMap(): Map<String, Any?> {
        return mutableMapOf(
            "docId" to docId,
            "uid" to uid,
            "itemId" to code,
            "imgSrc" to imgSrc,
            "title" to title,
            "tags" to tags,
            "itemType" to displayType.rawValue,
            "premium" to isPremium,
            "createdAt" to Date(),
        )
    }

    fun copy(): RecordIconsetEntity {
        val copy = RecordIconsetEntity()
        copy.uid = uid
        copy.docId = docId
        copy.code = code
        copy.title = title
        copy.tags = tags
        copy.imgSrc = imgSrc
        copy.visibility = visibility
        copy.displayType = displayType
        copy.isEditable = isEditable
        copy.isDraft = isDraft
        copy.createdAt = createdAt
        copy.data = data
        copy.color = color
        copy.isPremium = isPremium
        copy.baseUid = baseUid
        copy.baseDocId = baseDocId
        copy.baseItemId = baseItemId
        copy.isBaseEditable = isBaseEditable
        copy.views = views
        copy.downloads = downloads
        copy.favorites = favorites
        copy.isMycollection = isMycollection

        // Icons are copied one by one, so edits to the copy's icon fields do not reach the
        // original. Each icon copy still shares its bitmap and store objects.
        val contentsCopy = arrayListOf<RecordIconEntity>()
        for (content in contents) contentsCopy.add(content.copy())
        copy.contents = contentsCopy

        copy.size = size
        return copy
    }
}
