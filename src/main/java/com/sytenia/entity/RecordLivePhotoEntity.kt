/*
 * Builds a live-photo record from a stored document map. The base entity parses the common fields
 * first, and then this class reads the media sources from the nested "content" object.
 * toSearchEntity turns the record back into a SearchEntity keyed by its document id. The
 * no-argument constructor only tags the record with the livephotos display type.
 */
package com.sytenia.entity

import android.graphics.Bitmap
import app.strings.JsonWrapper
import jsonutil.toJsonStream
import jsonutil.toStringOrEmpty
import com.sytenia.model.DisplayType
import java.net.URL
import java.util.Date

class RecordLivePhotoEntity : RecordBaseEntity {

    private var imageURL: URL? = null
    private var slowURL: URL? = null
    private var movieURL: URL? = null
    private var videoURL: URL? = null
    var movieSrc = ""
        private set
    private var slowSrc = ""

    private var image: Bitmap? = null

    constructor(data: Map<String, Any>, documentId: String, mycollection: Boolean = false) : super(
        data,
        documentId,
        mycollection = mycollection
    ) {
        // Media sources are read from the nested "content" object, not from the top level of the
        // document as the other record types do.
        val json = JsonWrapper(data.toJsonStream()).getChild("content")
        this.imgSrc = json.getChild("imgSrc").toStringOrEmpty()
        this.videoSrc = json.getChild("videoSrc").toStringOrEmpty()
        this.movieSrc = json.getChild("movieSrc").toStringOrEmpty()
        this.slowSrc = json.getChild("slowSrc").toStringOrEmpty()
        if (slowSrc.isEmpty()) {
            this.movieSrc = json.getChild("movieSrc").toStringOrEmpty()
        }
    }

    constructor() : super() {
        this.displayType = DisplayType.livephotos
    }

    fun toSearchEntity(): SearchEntity {
        // The search map repeats imgSrc as a one-element images list and stamps createdAt with the
        // current time, not with the record's own creation date.
        val searchEntity = SearchEntity(
            mutableMapOf(
                "docId" to docId,
                "uid" to uid,
                "itemId" to code,
                "imgSrc" to imgSrc,
                "images" to listOf(imgSrc),
                "videoSrc" to videoSrc,
                "movieSrc" to movieSrc,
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
