/*
 * Models a record background, created either from a stored map holding a document id and an image
 * path, or from an in-memory Bitmap. buildImageUrl rewrites a matching storage path into a resized
 * JPEG display URL and otherwise returns the path unchanged.
 */
package com.sytenia.entity

import android.graphics.Bitmap
import jsonutil.fromMap
import jsonutil.toStringOrEmpty

//作品背景のモデルクラス
class RecordBackgroundEntity {
    private var docId = ""
    var imgSrc = ""
        private set

    private var image: Bitmap? = null

    constructor(data: Map<String, Any>) {
        val node = fromMap(data)
        docId = node.getChild("docId").toStringOrEmpty()
        imgSrc = node.getChild("imgSrc").toStringOrEmpty()
    }


    /**
     * This path leaves docId and imgSrc empty, so buildImageUrl returns an empty string.
     */
    constructor(image: Bitmap) {
        val node = image
        this.image = node
    }

    //表示用URLを作成
    fun buildImageUrl(): String {
        val imgSrc = imgSrc
        // The slashes are URL-encoded as %2F. For "users%2Fab%2Frecords%2Fcd%2Ffiles%2Fimg.png",
        // userId is ab, recordId is cd and fileName is img.
        val regexStr = "users%2F(\\w+)%2Frecords%2F(\\w+)%2Ffiles%2F(.*?)\\.png"
        regexStr.toRegex().find(imgSrc)?.let {
            val groups = it.groups
            // A successful match always has four groups (the whole match plus three), so this
            // check passes on every match.
            if (groups.size > 0 && groups.size > 3) {
                val userId = groups[1]?.value ?: ""
                val recordId = groups[2]?.value ?: ""
                val fileName = groups[3]?.value ?: ""
                return "https://cdn.example/images/${userId}/${recordId}/${fileName}.jpg?q=100&w=800"
            }
        }
        // Non-matching paths come back unchanged, for example when the ids contain characters
        // outside \w.
        return this.imgSrc
    }
}
