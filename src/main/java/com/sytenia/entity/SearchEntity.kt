/*
 * Holds one searchable item record and moves it between three forms: a raw string-keyed map plus a
 * document id, a parsed JsonObject, and a plain map written back out by toDataMap. Both secondary
 * constructors first build an all-default instance through this() and then overwrite each field,
 * so a missing key leaves an empty string, zero, false or a fixed enum fallback. Most read-only
 * properties and getter functions are aliases that read the same few fields live, so changing one
 * field changes every alias of it. getEffectiveItemId and getTemplateDocId derive keys from the
 * parent ids when those are set, and equals, hashCode and toString cover every constructor
 * property.
 */
package com.sytenia.entity

import app.widget4.ContentCategory as SearchItemType
import app.widget4.WidgetHelper
import app.widget4.WidgetSize as WidgetType
import com.sytenia.model.Visibility
import app.widget.WidgetStyle
import java.util.Date
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import app.ui.WidgetUtils

/**
 * Every constructor parameter has a default, which is what lets the secondary constructors call
 * this() and fill fields afterwards; kotlinx serialization uses these same properties, with
 * DateSerializer for the Date ones.
 */
@Serializable
class SearchEntity(
    var uid: String = "",
    var baseUid: String = "",
    var baseItemId: String = "",
    var baseDocId: String = "",
    var parentItemId: String = "",
    var parentDocId: String = "",
    var itemId: String = "",
    var docId: String = "",
    var imgSrc: String = "",
    var videoSrc: String = "",
    var backSrc: String = "",
    var title: String = "",
    var tags: String = "",
    var visibility: Visibility = Visibility.PUBLIC,
    var itemType: SearchItemType = SearchItemType.templates,
    var widgetType: WidgetType = WidgetType.small,
    var widgetStyle: WidgetStyle = WidgetStyle.unowned,
    var premium: Boolean = false,

    @Serializable(with = DateSerializer::class)
    var createdAt: Date = Date(),

    var colorH: Int = 0,
    var colorS: Int = 0,
    var colorV: Int = 0,

    var images: MutableList<String> = mutableListOf(),

    var json: String = "",

    @Serializable(with = DateSerializer::class)
    var releasedAt: Date? = null,
    @Serializable(with = DateSerializer::class)
    var limitedAt: Date? = null,
    @Serializable(with = DateSerializer::class)
    var expiredAt: Date? = null,

    var expiredType: ExpiredType = ExpiredType.unowned,
    var supportedDay: Int = 0,
    var countries: MutableList<String> = mutableListOf(),
    var notes: String = "",
    var plan: String = "",
    var fixed: Boolean = false,

    var widgetOptionShadow: Boolean = false,

    var user_name: String = "",
    var user_image: String = "",

    var downloads: Int = 0
) {
    // Java-style accessors that callers use; the same values as the properties.
    @JvmName("getDocIdFn") fun getDocId(): String = docId
    // JvmName gives these functions JVM names that differ from the generated property getters such
    // as getDocId, which would otherwise clash at platform-declaration level.
    @JvmName("getImgSrcFn") fun getImgSrc(): String = imgSrc
    @JvmName("getItemIdFn") fun getItemId(): String = itemId
    @JvmName("getItemTypeFn") fun getItemType(): SearchItemType = itemType
    @JvmName("getTitleFn") fun getTitle(): String = title
    @JvmName("getUidFn") fun getUid(): String = uid


    // docId is set to documentId up front and then replaced below by a stored docId if one exists;
    // unlike the primary default of templates, an unparseable itemType falls back to unowned here.
    constructor(data: Map<String, Any?>, documentId: String) : this() {
        this.docId = documentId

        // The map is converted once to a JsonObject so the same WidgetHelper readers serve every
        // field; createdAt is the exception and is read from the original map.
        val json = WidgetHelper.mapToJsonObject(data)

        this.uid = WidgetHelper.getJsonPrimitiveContent(json["uid"])
        this.itemId = WidgetHelper.getJsonPrimitiveContent(json["itemId"])
        // Example: stored docId "" with documentId "abc" gives "abc"; stored docId "x1" wins over
        // documentId.
        this.docId = WidgetHelper.getJsonPrimitiveContent(json["docId"]).ifEmpty { documentId }
        this.imgSrc  = WidgetHelper.getJsonPrimitiveContent(json["imgSrc"])
        this.videoSrc = WidgetHelper.getJsonPrimitiveContent(json["videoSrc"])
        this.backSrc  = WidgetHelper.getJsonPrimitiveContent(json["backSrc"])
        this.title    = WidgetHelper.getJsonPrimitiveContent(json["title"])
        this.tags     = WidgetHelper.getJsonPrimitiveContent(json["tags"])
        this.visibility = Visibility.fromRawValue(WidgetHelper.getJsonPrimitiveContent(json["visibility"])) ?: Visibility.PUBLIC
        this.itemType   = SearchItemType.parseLinkKind(WidgetHelper.getJsonPrimitiveContent(json["itemType"])) ?: SearchItemType.unowned
        this.widgetType = WidgetType.parseSourceKind(WidgetHelper.getJsonPrimitiveContent(json["widgetType"])) ?: WidgetType.small
        this.widgetStyle= WidgetStyle.fromRawValue(WidgetHelper.getJsonPrimitiveContent(json["widgetStyle"])) ?: WidgetStyle.unowned
        this.premium    = WidgetHelper.getJsonBoolean(json["premium"])
        // A missing or unreadable createdAt becomes the construction time, so two entities built
        // from the same data at different moments are not equal.
        this.createdAt  = WidgetUtils.getDateValue("createdAt", data) ?: Date()

        // color is expected as a nested object with integer h, s and v; a missing object or key
        // gives 0, while a value that is present but not an integer makes jsonPrimitive.int throw.
        val colorJson = json["color"]?.let { WidgetHelper.asJsonObjectOrNull(it) }
        this.colorH = colorJson?.get("h")?.jsonPrimitive?.int ?: 0
        this.colorS = colorJson?.get("s")?.jsonPrimitive?.int ?: 0
        this.colorV = colorJson?.get("v")?.jsonPrimitive?.int ?: 0

        // images are stored either as an index-keyed map or as an array
        val tempImages = mutableMapOf<Int, String>()
        // The map form keys images by index strings; each key goes through toInt, so a non-numeric
        // key throws NumberFormatException.
        for ((key, value) in WidgetHelper.toJsonObjectOrEmpty(json["images"])) {
            tempImages[key.toInt()] = WidgetHelper.getJsonPrimitiveContent(value)
        }
        // Sorting by the integer key orders {"10":c,"2":b,"0":a} as [a,b,c], where string order
        // would put "10" before "2"; gaps are dropped, so keys 0 and 5 give a two-element list.
        this.images = tempImages.toSortedMap().values.toMutableList()
        // The array form is tried only when the map form produced nothing, so tempImages is still
        // empty here and array positions become the indices.
        if (this.images.isEmpty()) {
            json["images"]?.let { WidgetHelper.asJsonArrayOrNull(it) }?.forEachIndexed { index, item ->
                tempImages[index] = WidgetHelper.getJsonPrimitiveContent(item)
            }
            this.images = tempImages.toSortedMap().values.toMutableList()
        }

        this.baseUid = WidgetHelper.getJsonPrimitiveContent(json["baseUid"])
        this.baseItemId = WidgetHelper.getJsonPrimitiveContent(json["baseItemId"])
        this.baseDocId  = WidgetHelper.getJsonPrimitiveContent(json["baseDocId"])
        this.parentItemId = WidgetHelper.getJsonPrimitiveContent(json["parentItemId"])
        this.parentDocId  = WidgetHelper.getJsonPrimitiveContent(json["parentDocId"])

        // Each date is parsed only when its key is present; an absent key leaves the field null,
        // which toDataMap then also omits.
        this.releasedAt = if (json["released_at"] == null) null else WidgetHelper.getJsonDate(json["released_at"]!!)
        this.limitedAt  = if (json["limited_at"] == null) null else WidgetHelper.getJsonDate(json["limited_at"]!!)
        this.expiredAt  = if (json["expired_at"] == null) null else WidgetHelper.getJsonDate(json["expired_at"]!!)
        this.expiredType = ExpiredType.findByValue(WidgetHelper.getJsonPrimitiveContent(json["expired_type"])) ?: ExpiredType.unowned
        this.supportedDay = WidgetHelper.getJsonInt(json["supported_day"])
        // Each country must be a JSON primitive; a nested object or array inside the list makes
        // jsonPrimitive throw.
        this.countries  = json["countries"]?.let { WidgetHelper.asJsonArrayOrNull(it) }?.map {
            it.jsonPrimitive.content
        }?.toMutableList() ?: mutableListOf()
        this.notes = WidgetHelper.getJsonPrimitiveContent(json["notes"])
        // replace removes every occurrence of "reward-", so "reward-monthly" becomes "monthly" and
        // "reward-free" becomes "free", which isPaidPlan treats as free.
        this.plan  = WidgetHelper.getJsonPrimitiveContent(json["plan"]).replace("reward-", "")
        this.fixed = WidgetHelper.getJsonBoolean(json["fixed"])

        this.widgetOptionShadow = WidgetHelper.getJsonBoolean(json["widgetOptionShadow"])

        this.downloads = WidgetHelper.getJsonInt(json["downloads"])
    }

    // Unlike the map constructor, this one gives docId no fallback, parses createdAt with
    // getJsonDate, and also reads user_name and user_image.
    constructor(json: JsonObject) : this() {
        // An explicit JSON null is a JsonNull whose content is the string "null", so it yields
        // "null" here rather than "".
        uid = json["uid"]?.jsonPrimitive?.content ?: ""
        itemId = json["itemId"]?.jsonPrimitive?.content ?: ""
        docId = json["docId"]?.jsonPrimitive?.content ?: ""
        imgSrc = json["imgSrc"]?.jsonPrimitive?.content ?: ""
        videoSrc = json["videoSrc"]?.jsonPrimitive?.content ?: ""
        backSrc = json["backSrc"]?.jsonPrimitive?.content ?: ""
        title = json["title"]?.jsonPrimitive?.content ?: ""
        tags = json["tags"]?.jsonPrimitive?.content ?: ""
        visibility = json["visibility"]?.jsonPrimitive?.content
            ?.let { Visibility.fromRawValue(it) } ?: Visibility.PUBLIC
        itemType = json["itemType"]?.jsonPrimitive?.content
            ?.let { SearchItemType.parseLinkKind(it) } ?: SearchItemType.unowned
        widgetType = json["widgetType"]?.jsonPrimitive?.content
            ?.let { WidgetType.parseSourceKind(it) } ?: WidgetType.small
        widgetStyle = json["widgetStyle"]?.jsonPrimitive?.content
            ?.let { WidgetStyle.fromRawValue(it) } ?: WidgetStyle.unowned
        // jsonPrimitive.boolean throws when the value is present but not true or false, so only an
        // absent key falls back to false.
        premium = json["premium"]?.jsonPrimitive?.boolean ?: false
        createdAt = json["createdAt"]?.let { WidgetHelper.getJsonDate(it) } ?: Date()

        // color
        colorH = json["color"]?.let { WidgetHelper.asJsonObjectOrNull(it) }?.get("h")?.jsonPrimitive?.int ?: 0
        // The color object is looked up again for each channel; results match the single lookup in
        // the map constructor.
        colorS = json["color"]?.let { WidgetHelper.asJsonObjectOrNull(it) }?.get("s")?.jsonPrimitive?.int ?: 0
        colorV = json["color"]?.let { WidgetHelper.asJsonObjectOrNull(it) }?.get("v")?.jsonPrimitive?.int ?: 0

        // images
        val tempImages = mutableMapOf<Int, String>()
        // Same two-step image parse as the map constructor: index-keyed object first, array only
        // if that gave no entries.
        for ((key, value) in WidgetHelper.toJsonObjectOrEmpty(json["images"])) {
            tempImages[key.toInt()] = WidgetHelper.getJsonPrimitiveContent(value)
        }
        images = tempImages.toSortedMap().values.toMutableList()
        if (images.isEmpty()) {
            json["images"]?.let { WidgetHelper.asJsonArrayOrNull(it) }?.forEachIndexed { index, item ->
                tempImages[index] = WidgetHelper.getJsonPrimitiveContent(item)
            }
            images = tempImages.toSortedMap().values.toMutableList()
        }

        // IDs
        baseUid = json["baseUid"]?.jsonPrimitive?.content ?: ""
        baseItemId = json["baseItemId"]?.jsonPrimitive?.content ?: ""
        baseDocId = json["baseDocId"]?.jsonPrimitive?.content ?: ""
        parentItemId = json["parentItemId"]?.jsonPrimitive?.content ?: ""
        parentDocId = json["parentDocId"]?.jsonPrimitive?.content ?: ""

        // date
        releasedAt = json["released_at"]?.let { WidgetHelper.getJsonDate(it) }
        limitedAt = json["limited_at"]?.let { WidgetHelper.getJsonDate(it) }
        expiredAt = json["expired_at"]?.let { WidgetHelper.getJsonDate(it) }
        expiredType = json["expired_type"]?.jsonPrimitive?.content
            ?.let { ExpiredType.findByValue(it) } ?: ExpiredType.unowned
        // Present but non-integer supported_day or downloads values make jsonPrimitive.int throw;
        // only absent keys give 0.
        supportedDay = json["supported_day"]?.jsonPrimitive?.int ?: 0
        countries = json["countries"]?.let { WidgetHelper.asJsonArrayOrNull(it) }?.map { it.jsonPrimitive.content }
            ?.toMutableList() ?: mutableListOf()
        notes = json["notes"]?.jsonPrimitive?.content ?: ""
        plan = json["plan"]?.jsonPrimitive?.content?.replace("reward-", "") ?: ""
        fixed = json["fixed"]?.jsonPrimitive?.boolean ?: false

        widgetOptionShadow = json["widgetOptionShadow"]?.jsonPrimitive?.boolean ?: false

        user_name = json["user_name"]?.jsonPrimitive?.content ?: ""
        user_image = json["user_image"]?.jsonPrimitive?.content ?: ""

        downloads = json["downloads"]?.jsonPrimitive?.int ?: 0
    }

    var isPremium: Boolean
        get() = premium
        // The JvmName keeps this setter from clashing with the setPremium that the premium
        // property already generates.
        @JvmName("setPremiumValue") set(value) { premium = value }

    // None of these aliases store anything; userId, ownerId and itemName all read uid, and code
    // reads itemId.
    val documentId: String get() = docId
    val userId: String get() = uid
    val ownerId: String get() = uid
    val itemName: String get() = uid
    val code: String get() = itemId
    val type: SearchItemType get() = itemType
    val widgetSize: WidgetType get() = widgetType
    val isWidgetOptionShadow: Boolean get() = widgetOptionShadow
    val isEditable: Boolean get() = !fixed
    // isFree is exactly the negation of isPaidPlan, so both change together if the plan rule
    // changes.
    val isFree: Boolean get() = !isPaidPlan()

    // More names the callers read these fields under.
    val collectionName: String get() = uid
    val category: String get() = itemId
    val productId: String get() = itemId
    // price is the plan string itself, for example "monthly", not a number.
    val price: String get() = plan
    val contentType: SearchItemType get() = itemType
    val displayType: SearchItemType get() = itemType
    val size: SearchItemType get() = itemType
    val status: WidgetStyle get() = widgetStyle
    // widgets hands out the images list itself, so later changes to images are visible through it.
    val widgets: List<String> get() = images
    val clickCount: Int get() = downloads
    val requiresUnlock: Boolean get() = isPaidPlan()
    // data builds a new map through toDataMap on every read.
    val data: Map<String, Any?> get() = toDataMap()
    fun getUserName(): String = user_name
    fun getUserImage(): String = user_image
    // Returns "" when the list is shorter than the requested position, for example getImage2 on a
    // one-image list.
    fun getImage1(): String = images.getOrElse(0) { "" }
    fun getImage2(): String = images.getOrElse(1) { "" }

    /** The id the favorite and collection flags are stored under. */
    val id: String get() = getEffectiveItemId()
    val key: String get() = getEffectiveItemId()
    val effectiveItemId: String
        // The JvmName avoids a clash between this property's getter and the getEffectiveItemId
        // function below.
        @JvmName("effectiveItemIdValue") get() = getEffectiveItemId()
    val templateDocId: String
        @JvmName("templateDocIdValue") get() = getTemplateDocId()

    fun toMap(): Map<String, Any?> = toDataMap()

    // Only "" and "free" count as unpaid; the check is case-sensitive, so "Free" or "monthly" both
    // return true.
    fun isPaidPlan(): Boolean {
        return plan.isNotEmpty() && plan != "free"
    }

    // Check if the item requires premium to unlock
    fun needsPremiumUnlock(): Boolean {
        // premium alone is enough; otherwise only widget items can need unlocking, and then it
        // depends on the style's rule for the current shadow option.
        return premium || (itemType == SearchItemType.widgets && widgetStyle.requiresPremium(widgetOptionShadow))
    }

    // Mark as DIY content
    fun markAsDiy() {
        itemType = SearchItemType.diys
    }

    // Set DIY title
    fun setDiyTitle() {
        // Overwrites any existing title with a fixed string.
        title = "DIY Wallpaper"
    }

    // Example: parentDocId "p1" and docId "d2" give "template_p1_d2"; with an empty parentDocId
    // the result is just "d2".
    fun getTemplateDocId(): String {
        return if (parentDocId.isNotEmpty()) {
            "template_${parentDocId}_$docId"
        } else {
            docId
        }
    }

    fun getEffectiveItemId(): String {
        // A non-empty parentItemId always takes precedence, so every variant of a parent resolves
        // to the parent's id for id and key.
        return if (parentItemId.isNotEmpty()) parentItemId else itemId
    }

    // Enums are written by name except visibility, which uses rawValue; json, user_name,
    // user_image and downloads are not written, and images and countries go in as the live list
    // objects rather than copies.
    fun toDataMap(): Map<String, Any?> {
        // 1. Create map from required fields
        val map = mutableMapOf<String, Any?>(
            "docId"      to docId,
            "uid"        to uid,
            "itemId"     to itemId,
            "baseUid"    to baseUid,
            "baseDocId"  to baseDocId,
            "baseItemId" to baseItemId,
            "parentDocId" to parentDocId,
            "parentItemId" to parentItemId,
            "imgSrc"     to imgSrc,
            "videoSrc"   to videoSrc,
            "backSrc"    to backSrc,
            "title"      to title,
            "tags"       to tags,
            "visibility" to visibility.rawValue,
            "itemType"   to itemType.name,
            "widgetType" to widgetType.name,
            "widgetStyle" to widgetStyle.name,
            "premium"    to premium,
            "createdAt"  to Date(),
            "color"      to mapOf("h" to colorH, "s" to colorS, "v" to colorV),
            "images"     to images,
            "expired_type"  to expiredType.name,
            "supported_day" to supportedDay,
            "countries"  to countries,
            "notes"      to notes,
            "plan"       to plan,
            "fixed"      to fixed,
            "widgetOptionShadow" to widgetOptionShadow
        )

        // 2. Add optional date fields (when not null)
        releasedAt?.let { map["released_at"] = it }
        // Null dates are left out rather than stored as null, matching the readers, which treat an
        // absent key as null.
        limitedAt?.let  { map["limited_at"]  = it }
        expiredAt?.let  { map["expired_at"]  = it }

        return map
    }

    // Compares every property including json and createdAt, so otherwise identical records built
    // at different times without a stored createdAt are unequal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchEntity) return false

        if (uid != other.uid) return false
        if (baseUid != other.baseUid) return false
        if (baseItemId != other.baseItemId) return false
        if (baseDocId != other.baseDocId) return false
        if (parentItemId != other.parentItemId) return false
        if (parentDocId != other.parentDocId) return false
        if (itemId != other.itemId) return false
        if (docId != other.docId) return false
        if (imgSrc != other.imgSrc) return false
        if (videoSrc != other.videoSrc) return false
        if (backSrc != other.backSrc) return false
        if (title != other.title) return false
        if (tags != other.tags) return false
        if (visibility != other.visibility) return false
        if (itemType != other.itemType) return false
        if (widgetType != other.widgetType) return false
        if (widgetStyle != other.widgetStyle) return false
        if (premium != other.premium) return false
        if (createdAt != other.createdAt) return false
        if (colorH != other.colorH) return false
        if (colorS != other.colorS) return false
        if (colorV != other.colorV) return false
        if (images != other.images) return false
        if (json != other.json) return false
        if (releasedAt != other.releasedAt) return false
        if (limitedAt != other.limitedAt) return false
        if (expiredAt != other.expiredAt) return false
        if (expiredType != other.expiredType) return false
        if (supportedDay != other.supportedDay) return false
        if (countries != other.countries) return false
        if (notes != other.notes) return false
        if (plan != other.plan) return false
        if (fixed != other.fixed) return false
        if (widgetOptionShadow != other.widgetOptionShadow) return false
        if (user_name != other.user_name) return false
        if (user_image != other.user_image) return false
        if (downloads != other.downloads) return false

        return true
    }

    // Uses the same fields as equals so equal objects hash alike; since every field is a var,
    // changing one after the object is placed in a hash set or map key breaks later lookups.
    override fun hashCode(): Int {
        var result = uid.hashCode()
        result = 31 * result + baseUid.hashCode()
        result = 31 * result + baseItemId.hashCode()
        result = 31 * result + baseDocId.hashCode()
        result = 31 * result + parentItemId.hashCode()
        result = 31 * result + parentDocId.hashCode()
        result = 31 * result + itemId.hashCode()
        result = 31 * result + docId.hashCode()
        result = 31 * result + imgSrc.hashCode()
        result = 31 * result + videoSrc.hashCode()
        result = 31 * result + backSrc.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + tags.hashCode()
        result = 31 * result + visibility.hashCode()
        result = 31 * result + itemType.hashCode()
        result = 31 * result + widgetType.hashCode()
        result = 31 * result + widgetStyle.hashCode()
        result = 31 * result + premium.hashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + colorH
        result = 31 * result + colorS
        result = 31 * result + colorV
        result = 31 * result + images.hashCode()
        result = 31 * result + json.hashCode()
        result = 31 * result + (releasedAt?.hashCode() ?: 0)
        result = 31 * result + (limitedAt?.hashCode() ?: 0)
        result = 31 * result + (expiredAt?.hashCode() ?: 0)
        result = 31 * result + expiredType.hashCode()
        result = 31 * result + supportedDay
        result = 31 * result + countries.hashCode()
        result = 31 * result + notes.hashCode()
        result = 31 * result + plan.hashCode()
        result = 31 * result + fixed.hashCode()
        result = 31 * result + widgetOptionShadow.hashCode()
        result = 31 * result + user_name.hashCode()
        result = 31 * result + user_image.hashCode()
        result = 31 * result + downloads
        return result
    }

    // Prints every property in declaration order, including the raw json string and the user
    // fields that toDataMap leaves out.
    override fun toString(): String {
        return "SearchEntity(uid=$uid, baseUid=$baseUid, baseItemId=$baseItemId, baseDocId=$baseDocId, parentItemId=$parentItemId, parentDocId=$parentDocId, itemId=$itemId, docId=$docId, imgSrc=$imgSrc, videoSrc=$videoSrc, backSrc=$backSrc, title=$title, tags=$tags, visibility=$visibility, itemType=$itemType, widgetType=$widgetType, widgetStyle=$widgetStyle, premium=$premium, createdAt=$createdAt, colorH=$colorH, colorS=$colorS, colorV=$colorV, images=$images, json=$json, releasedAt=$releasedAt, limitedAt=$limitedAt, expiredAt=$expiredAt, expiredType=$expiredType, supportedDay=$supportedDay, countries=$countries, notes=$notes, plan=$plan, fixed=$fixed, widgetOptionShadow=$widgetOptionShadow, user_name=$user_name, user_image=$user_image, downloads=$downloads)"
    }
}
