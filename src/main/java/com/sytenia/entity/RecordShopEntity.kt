/*
 * Builds a shop record from a stored document map. The base entity parses the common fields, and
 * then this class reads the preview items and the image URLs, taking the Japanese images and title
 * when MyApp.isJapanese is set. toMap flattens the record back into a plain map for writing.
 */
package com.sytenia.entity

import app.strings.JsonWrapper
import jsonutil.toJsonStream
import jsonutil.toListOrEmpty
import jsonutil.toMapOrEmpty
import jsonutil.toStringOrEmpty
import com.sytenia.MyApp
import com.sytenia.model.DisplayType
import java.util.Date

class RecordShopEntity : RecordBaseEntity {
    var items: MutableList<ShopPreviewImage> = mutableListOf()
        private set
    private var images: MutableList<String> = mutableListOf()

    constructor(data: Map<String, Any>, documentId: String, mycollection: Boolean = false) : super(
        data,
        documentId,
        mycollection = mycollection
    ) {
        val json = JsonWrapper(data.toJsonStream())
        this.imgSrc = json.getChild("imgSrc").toStringOrEmpty()
        val itemContents = json.getChild("item_contents").toListOrEmpty()
        // Every entry of item_contents becomes a ShopPreviewImage, and entries whose itemType is
        // DisplayType.unowned are dropped from the list.
        items = itemContents.map {
            ShopPreviewImage(it)
        }.filter {
            it.itemType != DisplayType.unowned
        }.toMutableList()
        // Only the Japanese branch moves the first image into imgSrc and replaces the title. In
        // the other branch, imgSrc and title keep the values already set.
        if (MyApp.isJapanese) {
            //日本語
            val ja_images = json.getChild("ja_image_contents").toMapOrEmpty()
            ja_images.map {
                images.add(it.value.toStringOrEmpty())
            }
            if (images.isNotEmpty()) {
                this.imgSrc = images[0]
            }
            this.title = json.getChild("ja_title").toStringOrEmpty()
        } else {
            val imgSrcs = json.getChild("image_contents").toMapOrEmpty()
            imgSrcs.map {
                images.add(it.value.toStringOrEmpty())
            }
        }
    }

    constructor() : super() {
        this.displayType = DisplayType.shop
    }

    /**
     * The JvmName stops this function from clashing with the JVM getter that Kotlin generates for
     * the items property.
     */
    @JvmName("getItemsList") fun getItems(): List<ShopPreviewImage> {
        return items
    }

    fun toMap(): Map<String, Any?> {
        return mapOf(
            "docId" to docId,
            "uid" to uid,
            "itemId" to code,
            "imgSrc" to imgSrc,
            "visibility" to visibility.rawValue,
            "images" to images,
            "title" to title,
            "tags" to tags,
            "itemType" to displayType.rawValue,
            "premium" to isPremium,
            "createdAt" to Date()
        )
    }
}
