/*
 * Builds a template record from a stored document map. After the base entity parses the common
 * fields, the icon, widget and background sub-maps become ordered lists of child entities, and
 * image_contents becomes a list of preview images. Each of these maps is keyed by a numeric
 * string, and each list follows that number rather than the map's own order. copyEntity puts every
 * field onto a fresh instance, and toSearchEntity writes the record into a SearchEntity, with its
 * images re-keyed by position.
 */
package com.sytenia.entity

import app.strings.JsonWrapper
import jsonutil.asMapOrNull
import jsonutil.ifBothNotNull
import jsonutil.toJsonStream
import jsonutil.toMapOrEmpty
import jsonutil.toStringOrEmpty
import app.ui.WidgetUtils
import com.sytenia.model.DisplayType
import java.util.Date

class RecordTemplateEntity : RecordBaseEntity {

    var icons = mutableListOf<RecordIconEntity>()
        private set
    var widgets = mutableListOf<RecordWidgetEntity>()
    var backgrounds = mutableListOf<RecordBackgroundEntity>()
        private set
    var images = mutableListOf<TemplatePreviewImage>()
        private set

    constructor(data: Map<String, Any>, documentId: String, mycollection: Boolean = false) : super(
        data,
        documentId,
        mycollection = mycollection
    ) {
        val json = JsonWrapper(data.toJsonStream())

        // アイコンコレクション（キーは番号なので番号順に並べる）
        val iconMap = LinkedHashMap<Int, Map<String, Any>>()
        // Every key must be a String holding an integer. A non-String key fails the cast and a
        // non-numeric one makes toInt throw, either of which aborts the whole constructor. Keys
        // such as "1" and "01" both become 1, so the later entry overwrites the earlier one.
        val icon_contents = data["icon_contents"] as? Map<*, *>
        icon_contents?.map { entry ->
            val key = (entry.key as String).toInt()
            key.ifBothNotNull(entry.value.asMapOrNull()) { index, map ->
                iconMap[index] = map
            }
        }
        // toSortedMap orders by the integer, so the keys "0", "10" and "2" give the icons in the
        // order 0, 2, 10 rather than in string order.
        this.icons = iconMap.toSortedMap().map { RecordIconEntity(data = it.value) }.toMutableList()

        // ウィジェットコレクション
        val widgetMap = LinkedHashMap<Int, Map<String, Any>>()
        val widget_contents = data["widget_contents"] as? Map<*, *>
        widget_contents?.map { entry ->
            val key = (entry.key as String).toInt()
            key.ifBothNotNull(entry.value.asMapOrNull()) { index, map ->
                widgetMap[index] = map
            }
        }
        this.widgets = widgetMap.toSortedMap().map { RecordWidgetEntity(data = it.value) }.toMutableList()

        // 背景コレクション
        val backgroundMap = LinkedHashMap<Int, Map<String, Any>>()
        val background_contents = data["background_contents"] as? Map<*, *>
        background_contents?.map { entry ->
            val key = (entry.key as String).toInt()
            key.ifBothNotNull(entry.value.asMapOrNull()) { index, map ->
                backgroundMap[index] = map
            }
        }
        this.backgrounds = backgroundMap.toSortedMap().map {
            RecordBackgroundEntity(data = it.value)
        }.toMutableList()

        // イメージコレクション
        this.images = json.getChild("image_contents").toMapOrEmpty().mapKeys {
            // Image keys are parsed and sorted in the same way, but the values are not passed
            // through asMapOrNull. Each value is turned into a string and then wrapped in a
            // TemplatePreviewImage.
            it.key.toInt()
        }.toSortedMap().map {
            it.value.toStringOrEmpty()
        }.map {
            TemplatePreviewImage(it)
        }.toMutableList()
    }

    constructor() : super() {
        this.displayType = DisplayType.templates
    }

    /**
     * Scalar fields are copied, but icons, widgets, backgrounds and images are assigned by
     * reference. The copy and the original therefore share the same mutable lists, and a change to
     * one list shows in both.
     */
    fun copyEntity(): RecordTemplateEntity {
        val recordTemplateEntity = RecordTemplateEntity()
        recordTemplateEntity.uid = this.uid
        recordTemplateEntity.docId = this.docId
        recordTemplateEntity.code = this.code
        recordTemplateEntity.title = this.title
        recordTemplateEntity.notes = this.notes
        recordTemplateEntity.tags = this.tags
        recordTemplateEntity.imgSrc = this.imgSrc
        recordTemplateEntity.visibility = this.visibility
        recordTemplateEntity.displayType = this.displayType
        recordTemplateEntity.isEditable = this.isEditable
        recordTemplateEntity.isDraft = this.isDraft
        recordTemplateEntity.createdAt = this.createdAt
        recordTemplateEntity.data = this.data
        recordTemplateEntity.color = this.color
        recordTemplateEntity.isPremium = this.isPremium
        recordTemplateEntity.baseUid = this.baseUid
        recordTemplateEntity.baseDocId = this.baseDocId
        recordTemplateEntity.baseItemId = this.baseItemId
        recordTemplateEntity.isBaseEditable = this.isBaseEditable
        recordTemplateEntity.views = this.views
        recordTemplateEntity.downloads = this.downloads
        recordTemplateEntity.favorites = this.favorites
        recordTemplateEntity.isMycollection = this.isMycollection

        recordTemplateEntity.icons = this.icons
        recordTemplateEntity.widgets = this.widgets
        recordTemplateEntity.backgrounds = this.backgrounds
        recordTemplateEntity.images = this.images
        recordTemplateEntity.releasedAt = this.releasedAt
        recordTemplateEntity.limitedAt = this.limitedAt
        recordTemplateEntity.plan = this.plan

        recordTemplateEntity.fixed = this.fixed
        recordTemplateEntity.widgetFixed = this.widgetFixed
        recordTemplateEntity.reward = this.reward
        recordTemplateEntity.expiredType = this.expiredType
        recordTemplateEntity.expiredAt = this.expiredAt

        return recordTemplateEntity
    }

    fun toSearchEntity(): SearchEntity {
        // The images entry turns the preview list back into a map keyed "0", "1" and so on by
        // position, which is the same numeric-string shape the constructor sorts on. When
        // expiredAt is null, the stored value is the Date instance created at that moment, because
        // also returns that same instance after handing it to WidgetUtils.addDays.
        val searctEntity = SearchEntity(
            mutableMapOf(
                "docId" to docId,
                "uid" to uid,
                "itemId" to code,
                "imgSrc" to imgSrc,
                "title" to title,
                "tags" to tags,
                "itemType" to displayType.rawValue,
                "premium" to isPremium,
                "createdAt" to Date(),
                "color" to color,
                "images" to images.mapIndexed { index, item -> "$index" to item.imgSrc }
                    .toMap(),
                "notes" to notes,
                "plan" to plan,
                "visibility" to visibility.rawValue,
                "supported_day" to supportedDay,
                "countries" to countries,
                "fixed" to isFixed,
                "reward" to reward,
                "expiredType" to expiredType.name,
                "expiredAt" to (expiredAt ?: Date().also { WidgetUtils.addDays(365000, it) })
            ),
            docId
        )
        return searctEntity
    }
}
