/*
 * UserEntity holds one user's profile text, counters, role flags, records of purchases, rewards
 * and orders, group details and in-memory bitmaps. It can be serialized with
 * kotlinx.serialization: Date values go through DateSerializer, and the bitmaps are left out. Each
 * secondary constructor first runs the all-defaults primary constructor and then overwrites fields
 * from a document's data plus its id. The many accessor methods hand out the same list and map
 * instances under other names, so a change made through any of them changes the underlying field.
 */
package com.sytenia.entity

import android.graphics.Bitmap
import app.ui.WidgetUtils as ImageHelper
import jsonutil.JsonHelper
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonObject
import java.util.Date

/**
 * Every constructor parameter has a default, and the secondary constructors rely on that by
 * calling this() before filling fields in.
 */
@Serializable
data class UserEntity constructor(
    var docId: String = "",
    var code: String = "",
    var name: String = "",
    var biography: String = "",
    var url: String = "",
    var image: String = "",
    var downloads: Int = 0,
    var favorites: Int = 0,
    var views: Int = 0,
    var items: Int = 0,
    var creator: Boolean = false,
    var partner: Boolean = false,
    var developer: Boolean = false,
    var forceVip: Boolean = false,

    // ✅ Bitmap bukan @Serializable, harus @Transient supaya tidak mengganggu serialisasi
    @Transient var displayImage: Bitmap? = null,

    // Kalau elemen listnya String: serializer standar oke
    var buys: MutableList<String> = mutableListOf(),

    // ✅ Map<String, Date> → butuh custom serializer untuk Date (kotlinx.serialization)
    var buyItems: MutableMap<String, @Serializable(with = DateSerializer::class) Date> = linkedMapOf(),

    var rewards: MutableList<String> = mutableListOf(),

    var rewardItems: MutableMap<String, @Serializable(with = DateSerializer::class) Date> = linkedMapOf(),

    var rewardOrders: MutableMap<String, String> = linkedMapOf(),

    var orders: MutableList<String> = mutableListOf(),

    var ordersMap: MutableMap<String, String> = linkedMapOf(),

    var groupName: String = "",
    var groupImage: String = "",

    // Bitmap tidak serializable → @Transient
    @Transient var groupDisplayImage: Bitmap? = null,

    // ✅ Date → serialize pakai DateSerializer
    @Serializable(with = DateSerializer::class)
    var createdAt: Date? = null
) {
    // Java-style accessors that callers use; the same values as the properties.
    @JvmName("getImageFn") fun getImage(): String = image
    /**
     * The property already produces getImage and getName on the JVM, so these functions need
     * different JVM names to avoid a signature clash.
     */
    @JvmName("getNameFn") fun getName(): String = name

    // The names the callers read and write the user's records under.
    val buyIds: MutableList<String> get() = buys
    /**
     * These getters return the live buys list, not a copy, so adding to buyIds or purchasedIds
     * also adds to buys.
     */
    val purchasedIds: MutableList<String> get() = buys
    val buyDates: MutableMap<String, Date> get() = buyItems
    val orderIds: MutableList<String> get() = orders
    @JvmName("getOrderIdsFn") fun getOrderIds(): MutableList<String> = orders
    /**
     * All four reward accessors below return the same rewards list instance.
     */
    fun unlockedCodes(): MutableList<String> = rewards
    fun rewardedCodes(): MutableList<String> = rewards
    val fromPayment: MutableList<String> get() = rewards
    fun purchasedItems(): MutableList<String> = rewards
    fun appliedDates(): MutableMap<String, Date> = rewardItems
    fun orderItemMap(): MutableMap<String, String> = rewardOrders
    fun nameMap(): String = groupName
    fun imageMap(): String = groupImage
    /**
     * The var groupName already generates setGroupName on the JVM, so this explicit setter is
     * renamed to avoid the clash.
     */
    @JvmName("setGroupNameFn") fun setGroupName(value: String) { groupName = value }
    @JvmName("setGroupImageFn") fun setGroupImage(value: String) { groupImage = value }
    @JvmName("setGroupDisplayImageFn") fun setGroupDisplayImage(value: Bitmap?) { groupDisplayImage = value }
    fun setUserImage(value: String) { image = value }
    fun purchasedCodes(): MutableList<String> = buys
    fun paidIds(): MutableList<String> = buys
    /** Purchase and reward dates by id, reward orders by id, and the ids themselves, as the account link reads them. */
    @JvmName("getBuysFn") fun getBuys(): MutableMap<String, Date> = buyItems
    @JvmName("getRewardsFn") fun getRewards(): MutableMap<String, Date> = rewardItems
    @JvmName("getRewardOrdersFn") fun getRewardOrders(): MutableMap<String, String> = rewardOrders
    fun getPastBuys(): MutableList<String> = buys
    fun getPastRewards(): MutableList<String> = rewards
    /** The id of this user's document, under which a linked account records the transfer. */
    fun getTransferKey(): String = docId
    /**
     * The value is null when the source data had no createdAt, and also after the JsonObject
     * constructor, which never sets it.
     */
    val firstOpenDate: Date? get() = createdAt
    fun firstOpenDate(): Date? = createdAt


    // Konstruktor sekunder dari data Map
    constructor(data: Map<String, Any>, documentId: String) : this() {
        this.docId = documentId
        // The map is turned into a JsonObject so that every field is read through the same
        // JsonHelper getters.
        val entity = JsonHelper.toJsonObject(data)

        // An empty name result is replaced by "No Name".
        name = JsonHelper.getString(entity["name"]).ifEmpty { "No Name" }
        code = JsonHelper.getString(entity["code"])
        biography = JsonHelper.getString(entity["biography"])
        // The stored image is the result of toFullImageUrl, not the raw value from the data.
        image = ImageHelper.toFullImageUrl(JsonHelper.getString(entity["image"]))

        url = JsonHelper.getString(entity["url"])

        downloads = JsonHelper.getInt(entity["downloads"])
        favorites = JsonHelper.getInt(entity["favorites"])
        views = JsonHelper.getInt(entity["views"])
        items = JsonHelper.getInt(entity["items"])

        creator = JsonHelper.getBoolean(entity["creator"])
        partner = JsonHelper.getBoolean(entity["partner"])
        developer = JsonHelper.getBoolean(entity["developer"])
        forceVip = JsonHelper.getBoolean(entity["forceVip"])

        // buys diisi dari data
        JsonHelper.getMap(entity["buys"]).forEach { (k, v) ->
            this.buys.add(k)
            // Each key goes into both the id list and the date map; when the value gives no date,
            // the entry takes the construction time.
            this.buyItems[k] = JsonHelper.getDate(v) ?: Date()
        }

        // rewards
        JsonHelper.getMap(entity["rewards"]).forEach { (k, v) ->
            this.rewards.add(k)
            // Reward dates follow the same rule, so a reward without a readable date looks as if
            // it was granted when the entity was built.
            this.rewardItems[k] = JsonHelper.getDate(v) ?: Date()
        }

        // orders & ordersMap
        JsonHelper.getMap(entity["orders"]).forEach { (k, _) ->
            this.orders.add(k)
        }
        // The orders map is walked twice. For example, {"a": "x"} gives orders = [a] and ordersMap
        // = {a=x}.
        JsonHelper.getMap(entity["orders"]).forEach { (k, v) ->
            this.ordersMap[k] = JsonHelper.getString(v)
        }

        // rewardOrders
        JsonHelper.getMap(entity["rewardOrders"]).forEach { (k, v) ->
            this.rewardOrders[k] = JsonHelper.getString(v)
        }

        // groupName gets the same "No Name" default as name.
        groupName = JsonHelper.getString(entity["groupName"]).ifEmpty { "No Name" }
        groupImage = JsonHelper.getString(entity["groupImage"])

        // The safe call leaves createdAt null when the key is absent, without calling getDate.
        createdAt = entity["createdAt"]?.let { JsonHelper.getDate(it) }

    }

    /**
     * This constructor fills only docId, code, name, biography, url and image. Counters, flags,
     * collections and group fields keep their defaults, and an empty name stays empty here.
     */
    constructor(
        json: JsonObject,
        docId: String
    ) : this() {
        this.docId = docId

        this.code = JsonHelper.getString(json["code"])
        this.name = JsonHelper.getString(json["name"])
        this.biography = JsonHelper.getString(json["biography"])
        this.url = JsonHelper.getString(json["url"])
        this.image = ImageHelper.toFullImageUrl(JsonHelper.getString(json["image"]))
    }

    /**
     * The bitmaps are printed through their own toString, and every collection is printed in full.
     */
    override fun toString(): String {
        return "UserEntity(docId=$docId, code=$code, name=$name, biography=$biography, " +
                "url=$url, image=$image, downloads=$downloads, favorites=$favorites, " +
                "views=$views, items=$items, creator=$creator, partner=$partner, developer=$developer, forceVip=$forceVip, " +
                "displayImage=$displayImage, buys=$buys, " +
                "buyItems=$buyItems, rewards=$rewards, rewardItems=$rewardItems, " +
                "rewardOrders=$rewardOrders, orders=$orders, ordersMap=$ordersMap, " +
                "groupName=$groupName, groupImage=$groupImage, " +
                "groupDisplayImage=$groupDisplayImage, createdAt=$createdAt)"
    }

}
