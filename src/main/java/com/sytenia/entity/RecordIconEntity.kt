/*
 * Holds one icon record (its picture, text fields, flags and optional store entries) and converts
 * it to and from maps. Map and JsonWrapper input go through the same key-by-key reads, which fall
 * back to empty, false or zero. toMap and toMapWithNoname write two different subsets of keys, so
 * a round trip does not keep every field. The Java-style getters and setters expose the same
 * properties under renamed JVM names.
 */
package com.sytenia.entity

import android.graphics.Bitmap
import app.strings.JsonWrapper
import jsonutil.fromMap
import jsonutil.toBooleanOrFalse
import jsonutil.toIntOrZero
import jsonutil.toStringOrEmpty

/**
 * The defaults form the no-argument constructor that the secondary constructors and copy start
 * from. viewed defaults to true here, but parsing gives false when the key is missing.
 */
data class RecordIconEntity(
    var docId: String = "",
    var image: Bitmap? = null,
    var title: String = "",
    var imgSrc: String = "",
    var check: Boolean = false,
    var appstore: AppStoreItemEntity? = null,
    var googleplay: GooglePlayItemEntity? = null,
    var viewed: Boolean = true,
    var scheme: String = "",
    var sortIndex: Int = 0,
    var imgPath: String = "",
    var isNoname: Boolean = false,
    var margin: Int = 0,
    var isWhite: Boolean = false,
    var versionCode: Int = 0,
) {
    // Java-style accessors that callers use; the same values as the properties.
    @JvmName("getGoogleplayFn") fun getGoogleplay(): GooglePlayItemEntity? = googleplay
    @JvmName("getImageFn") fun getImage(): Bitmap? = image
    @JvmName("getImgSrcFn") fun getImgSrc(): String = imgSrc
    @JvmName("getTitleFn") fun getTitle(): String = title
    @JvmName("getViewedFn") fun getViewed(): Boolean = viewed
    /** Whether the icon has been matched to an installed app. */
    val isMatched: Boolean get() = googleplay != null
    /**
     * linkUrl, cut and saved are declared in the body, so they take no part in the data class's
     * equals, hashCode or toString, and copy() leaves them at their defaults.
     */
    var linkUrl = ""
    var cut = false
    var saved = false
    @JvmName("setLinkUrlFn") fun setLinkUrl(value: String) { linkUrl = value }
    @JvmName("setCutFn") fun setCut(value: Boolean) { cut = value }
    @JvmName("setSavedFn") fun setSaved(value: Boolean) { saved = value }
    /** The icon's picture becomes [bitmap]. */
    fun updateBitmap(bitmap: Bitmap) { image = bitmap }


    constructor(image: Bitmap) : this() {
        this.image = image
    }

    constructor(image: Bitmap?, check: Boolean, appstore: AppStoreItemEntity?) : this() {
        this.image = image
        this.check = check
        this.appstore = appstore
    }

    /**
     * The map is wrapped with fromMap and then read key by key exactly like the JsonWrapper
     * constructor. scheme and sortIndex are never read, so they stay empty and 0.
     */
    constructor(data: Map<String, Any?>) : this() {
        val o: JsonWrapper = fromMap(data)
        docId = toStringOrEmpty(o.getChild("docId"))
        imgSrc = toStringOrEmpty(o.getChild("imgSrc"))
        title = toStringOrEmpty(o.getChild("title"))
        check = toBooleanOrFalse(o.getChild("check"))
        viewed = toBooleanOrFalse(o.getChild("viewed"))
        imgPath = toStringOrEmpty(o.getChild("imgPath"))
        // appstore and googleplay are always constructed here, even when the key is absent, so
        // every parsed entity reports isMatched as true.
        appstore = AppStoreItemEntity(o.getChild("appstore"))
        googleplay = GooglePlayItemEntity(o.getChild("googleplay"))
        isNoname = toBooleanOrFalse(o.getChild("isNoname"))
        margin = toIntOrZero(o.getChild("margin"))
        isWhite = toBooleanOrFalse(o.getChild("isWhite"))
        versionCode = toIntOrZero(o.getChild("versionCode"))
    }

    constructor(json: JsonWrapper) : this() {
        docId = toStringOrEmpty(json.getChild("docId"))
        imgSrc = toStringOrEmpty(json.getChild("imgSrc"))
        title = toStringOrEmpty(json.getChild("title"))
        check = toBooleanOrFalse(json.getChild("check"))
        viewed = toBooleanOrFalse(json.getChild("viewed"))
        imgPath = toStringOrEmpty(json.getChild("imgPath"))
        appstore = AppStoreItemEntity(json.getChild("appstore"))
        googleplay = GooglePlayItemEntity(json.getChild("googleplay"))
        isNoname = toBooleanOrFalse(json.getChild("isNoname"))
        margin = toIntOrZero(json.getChild("margin"))
        isWhite = toBooleanOrFalse(json.getChild("isWhite"))
        versionCode = toIntOrZero(json.getChild("versionCode"))
    }

    /**
     * Copies all fifteen constructor properties by assignment, so image, appstore and googleplay
     * are the same objects in the original and the copy.
     */
    fun copy(): RecordIconEntity {
        val copy = RecordIconEntity()
        copy.docId = docId
        copy.image = image
        copy.title = title
        copy.imgSrc = imgSrc
        copy.check = check
        copy.appstore = appstore
        copy.googleplay = googleplay
        copy.viewed = viewed
        copy.scheme = scheme
        copy.sortIndex = sortIndex
        copy.imgPath = imgPath
        copy.isNoname = isNoname
        copy.margin = margin
        copy.isWhite = isWhite
        copy.versionCode = versionCode
        return copy
    }

    /**
     * Writes six scalar keys plus the store entries. isNoname, margin, isWhite, versionCode,
     * scheme and sortIndex are not written, so parsing this map back gives them their default
     * values.
     */
    fun toMap(): Map<String, Any?> {
        val ret: MutableMap<String, Any?> = mutableMapOf(
            "docId" to docId,
            "title" to title,
            "imgSrc" to imgSrc,
            "check" to check,
            "imgPath" to imgPath,
            "viewed" to viewed,
        )
        // A store entry is added only when it is set. With googleplay null, the map has no
        // googleplay key at all rather than a null value.
        appstore?.let { appstore ->
            ret["appstore"] = appstore.toMap()
        }
        googleplay?.let { googleplay ->
            ret["googleplay"] = googleplay.toMap()
        }
        return ret
    }

    /**
     * Unlike toMap, isNoname comes from the noname argument rather than the field, viewed and
     * appstore are left out, and margin, isWhite and versionCode are included. The result is never
     * null despite the nullable return type.
     */
    fun toMapWithNoname(noname: Boolean): Map<String, Any?>? {
        val ret = mutableMapOf<String, Any?>(
            "docId" to docId,
            "title" to title,
            "imgSrc" to imgSrc,
            "check" to check,
            "imgPath" to imgPath,
            "isNoname" to noname,
            "margin" to margin,
            "isWhite" to isWhite,
            "versionCode" to versionCode,
        )
        googleplay?.let { googleplay ->
            ret["googleplay"] = googleplay.toMap()
        }
        return ret
    }
}
