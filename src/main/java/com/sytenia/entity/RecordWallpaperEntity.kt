/*
 * Builds a wallpaper record that holds a thumbnail source and a back-image source, both read from
 * the top level of a stored document, and produces a SearchEntity for it.
 */
package com.sytenia.entity

import android.graphics.Bitmap
import app.strings.JsonWrapper
import jsonutil.toJsonStream
import jsonutil.toStringOrEmpty
import app.ui.WidgetUtils
import com.sytenia.model.DisplayType
import java.util.Date

class RecordWallpaperEntity : RecordBaseEntity {

    private var image: Bitmap? = null
    var backSrc = ""
        private set

    /**
     * Rewrites a storage path of the form users/<user>/records/<record>/files/<name>.png into an
     * image URL for <name>.jpg. For example, users/u1/records/r9/files/bg.png gives
     * .../u1/r9/bg.jpg?q=100&w=1080. The user and record captures use \w+, so an id containing
     * other characters does not match, and imgSrc is returned instead.
     */
    fun resolveBackImageUrl(): String {
        val sub =
            Regex("users/(\\w+)/records/(\\w+)/files/(.*?)\\.png").find(backSrc)
        if (sub != null && sub.groups.isNotEmpty() && sub.groups.size > 3) {
            val user_dir_name = sub.groups[1]?.value ?: ""
            val record_dir_name = sub.groups[2]?.value ?: ""
            val image_file_name = sub.groups[3]?.value ?: ""
            return "https://cdn.example/images/${user_dir_name}/${record_dir_name}/${image_file_name}.jpg?q=100&w=1080"
        }
        return imgSrc
    }

    constructor(data: Map<String, Any>, documentId: String, mycollection: Boolean = false) : super(
        data,
        documentId,
        mycollection = mycollection
    ) {
        val json = JsonWrapper(data.toJsonStream())
        this.imgSrc = json.getChild("imgSrc").toStringOrEmpty()
        this.backSrc = json.getChild("backSrc").toStringOrEmpty()
    }

    constructor() : super() {
        this.displayType = DisplayType.wallpapers
    }

    fun toSearchEntity(): SearchEntity {
        // Both imgSrc and images are built from backSrc through WidgetUtils.toFullImageUrl, not
        // from the record's own imgSrc.
        val ext_image_urls_api = WidgetUtils.toFullImageUrl(backSrc)
        val searchEntity = SearchEntity(
            mutableMapOf(
                "docId" to docId,
                "uid" to uid,
                "itemId" to code,
                "imgSrc" to ext_image_urls_api,
                "images" to listOf(ext_image_urls_api),
                "title" to title,
                "tags" to tags,
                "itemType" to displayType.rawValue,
                "premium" to isPremium,
                "createdAt" to Date()
            ),
            docId
        )
        return searchEntity
    }
}
